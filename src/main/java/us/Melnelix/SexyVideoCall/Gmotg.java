/*
 * Shows a live preview from the device camera, preferring a front-facing one, inside a
 * SurfaceView. The surface callbacks drive the camera's life: surfaceCreated opens it, sets its
 * display rotation and attaches the holder, surfaceChanged opens it if still null and starts the
 * preview, and surfaceDestroyed stops and releases it. The camera, context and camera id are
 * static, so every instance shares them.
 */
package us.Melnelix.SexyVideoCall;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Gmotg extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	/**
	 * Static, so the newest constructed view's context and the one open camera serve all
	 * instances.
	 */
	private static Camera mCamera;
	private static Context context;
	private static int cameraId;

	public Gmotg(Context context, AttributeSet attrs) {
		super(context, attrs);
		Gmotg.context = context;
		
		// Register for surface callbacks
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		try {
			// Opens here only if surfaceCreated left no camera; failures are swallowed and the
			// view just shows no preview.
			if(mCamera == null)
				mCamera = openFrontFacingCameraGingerbread();
		} catch (Exception e) {

		}
		try {
			if (mCamera != null)
				mCamera.startPreview();
		} catch (Exception e) {

		}
	}

	/**
	 * Tries the front-facing cameras in turn and keeps the first one that opens, with its id in
	 * cameraId. If none opened, Camera.open() takes the default back camera, which returns null
	 * when there is no back camera; cameraId is then 0.
	 */
	private Camera openFrontFacingCameraGingerbread() {
		int cameraCount = 0;
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraId = 0;
		cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					cam = Camera.open(camIdx);
					cameraId = camIdx;
					break;
				} catch (RuntimeException e) {

				}
			}
		}

		if (cam == null) {
			cam = Camera.open();
		}
		return cam;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			this.setWillNotDraw(false);
			
			mCamera = openFrontFacingCameraGingerbread();
			// The context must be an Activity, since setCameraDisplayOrientation casts it to reach
			// the display rotation.
			setCameraDisplayOrientation(context, cameraId, mCamera);
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) { }
	}
	
	public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera){
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch(rotation){
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		
		int result;
		if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
			// Front cameras mirror, so the sum is inverted: orientation 270 at rotation 90 gives
			// (270+90)%360 = 0, then (360-0)%360 = 0.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			// Back camera: orientation 90 at rotation 90 gives (90-90+360)%360 = 0; the added 360
			// keeps the result non-negative.
			result  = (info.orientation - degrees + 360) % 360;		
		}
		camera.setDisplayOrientation(result);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			mCamera.stopPreview();
		} catch (Exception e) {

		}

		try {
			mCamera.release();
			// Cleared so the next surfaceChanged opens a fresh camera.
			mCamera = null;
		} catch (Exception e) {

		}
	}
}
