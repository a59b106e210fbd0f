/*
 * Covers the video call: ZSETT's offline dialog, an immediate call with and without the camera
 * permission, a delayed call through an alarm and the Gmbit service, and Gmotg's camera
 * orientation and opening. Each step reads the intents started on the application in order, so
 * every nextStarted call consumes one of them.
 */
package us.Melnelix.SexyVideoCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Fills ZSETT's name field and its vibrate and sound boxes.
	 */
	private ZSETT settings(String name, boolean vibrate, boolean sound) {
		ZSETT zsett = Robolectric.setupActivity(ZSETT.class);
		((EditText) zsett.findViewById(R.id.awddfrf)).setText(name);
		((CheckBox) zsett.findViewById(R.id.esftewrr)).setChecked(vibrate);
		((CheckBox) zsett.findViewById(R.id.jhyjuuy)).setChecked(sound);
		return zsett;
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void offlineShowsNoInternetAndOkCloses() {
		// Must come before ZSETT is created, since the "No Internet" dialog is expected right
		// after setup with no further step.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ZSETT zsett = Robolectric.setupActivity(ZSETT.class);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(zsett.isFinishing());
	}

	@Test
	public void nextWithNoDelayOpensTheVideoCallThatEndsOnMain() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// The camera is granted and the spinner is untouched, so Next opens ZWID at once.
		settings("Anna", true, false).findViewById(R.id.nyyh).performClick();

		Intent call = nextStarted();
		assertEquals(ZWID.class.getName(), call.getComponent().getClassName());
		// In a fresh app the first saved call is number 1, which ZWID reads back from "Call 1".
		assertEquals(1, call.getIntExtra("call", 0));

		ZWID zwid = Robolectric.buildActivity(ZWID.class, call).setup().get();
		assertEquals("Anna", ((TextView) zwid.findViewById(R.id.kjuyt)).getText().toString());
		// Vibrate was checked, so the vibrator runs.
		assertTrue(vibrating());

		zwid.findViewById(R.id.lpoik).performClick();
		assertFalse(vibrating());
		assertEquals(MAIN.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(zwid.isFinishing());
	}

	@Test
	public void nextWithoutTheCameraAsksForItFirst() {
		ZSETT zsett = settings("Anna", false, false);
		zsett.findViewById(R.id.nyyh).performClick();
		assertEquals(Manifest.permission.CAMERA, shadowOf(zsett).getLastRequestedPermission().requestedPermissions[0]);
		// The int under "yeee" is still 0 while the request is open.
		assertEquals(0, zsett.getSharedPreferences(zsett.getPackageName(), 0).getInt("yeee", 0));

		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// The system's answer, given by hand: request code 1 and result 0, which is
		// PackageManager.PERMISSION_GRANTED.
		zsett.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
		assertEquals(ZWID.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aDelayWakesGmbitThatOpensTheVideoCallUnderTheDefaultName() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		ZSETT zsett = settings("", true, false);
		((Spinner) zsett.findViewById(R.id.vxdffr)).setSelection(1);
		// The spinner's selection listener runs later on the main looper; idling first lets the
		// delay take effect before Next.
		shadowOf(Looper.getMainLooper()).idle();
		zsett.findViewById(R.id.nyyh).performClick();
		// A delayed call sends the user to the home screen instead of opening ZWID.
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		// A second delayed call replaces the first alarm and carries its own number.
		zsett.findViewById(R.id.nyyh).performClick();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// The alarm lies within (9000, 10000] ms of now: a 10 s delay counted from the click, less
		// the time the test has taken since then.
		assertTrue("alarm " + ahead + " ms ahead", ahead > 9000 && ahead <= 10000);
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));

		// getSavedIntent opens the PendingIntent, which must start Gmbit with the second call's
		// number.
		Intent wake = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Gmbit.class.getName(), wake.getComponent().getClassName());
		assertEquals(2, wake.getIntExtra("call", 0));
		// Runs onStartCommand with flags 0 and start id 1, as the system would when the alarm
		// fires.
		Robolectric.buildService(Gmbit.class, wake).create().startCommand(0, 1);
		PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
		assertTrue(screen.isHeld());
		Intent call = nextStarted();
		assertEquals(ZWID.class.getName(), call.getComponent().getClassName());
		assertEquals(2, call.getIntExtra("call", -1));
		ZWID zwid = Robolectric.buildActivity(ZWID.class, call).setup().get();
		assertEquals("SEXY GIRL", ((TextView) zwid.findViewById(R.id.kjuyt)).getText().toString());
		// The service has stopped; its screen lock does not outlast the call screen's start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(screen.isHeld());
	}

	@Test
	public void previewOpensTheFrontCameraTurnedToTheScreen() {
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 180;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		ZWID zwid = Robolectric.setupActivity(ZWID.class);

		// An id with no info of its own: Robolectric writes a camera's display orientation back
		// into its info.
		Camera camera = Camera.open(2);
		Gmotg.setCameraDisplayOrientation(zwid, 1, camera);
		// At display rotation 0 the front camera's 270 becomes 360 − 270 = 90, and the back
		// camera's 180 stays 180.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		Gmotg.setCameraDisplayOrientation(zwid, 0, camera);
		assertEquals(180, shadowOf(camera).getDisplayOrientation());

		// The preview is taken as the first child of the name's parent, so this line depends on
		// the child order in dzwoni2.
		Gmotg preview = (Gmotg) ((ViewGroup) zwid.findViewById(R.id.kjuyt).getParent()).getChildAt(0);
		// Robolectric creates no real surface, so the callbacks are called by hand; the preview
		// must open camera 1, the front one.
		preview.surfaceCreated(preview.getHolder());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		preview.surfaceDestroyed(preview.getHolder());
	}
}
