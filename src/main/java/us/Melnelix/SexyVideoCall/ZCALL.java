/*
 * Full-screen simulated incoming call that shows over the lock screen. Caller details, ringtone,
 * vibration and the proximity screen-off come from a serialized Gqqw in file "Call <n>" when the
 * intent carries extras, else from shared preferences. Touching the lower panel answers or ends
 * the call by which half was pressed; answering starts a per-second timer and a voice track,
 * ending shows "Call ended" and returns to MAIN after 3 s. The flags endedCall and counter, plus
 * resumed for the ringtone, order these steps.
 */
package us.Melnelix.SexyVideoCall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class ZCALL extends Activity {

	private ImageView caller, downPanel, up;
	private TextView name, info, number;
	
	private Context context = this;

	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;
	
	/**
	 * width starts at 1080 and is replaced with the screen width in onCreate; it splits the panel
	 * and bounds photo decoding. counter keeps the call timer thread looping.
	 */
	private int width = 1080, seconds = 0, minutes = 0;
	private boolean counter = true, defaultCaller = false, leftPanelTouched, answered = false, gotDataFromObject = false, turnOffScreen = false;
	
	private MediaPlayer mMediaPlayer, callPlayer;
	private Vibrator vibrator;
	private SharedPreferences prefs;
	private final Handler mHandler = new Handler();

	private Gqqw callObject;

	@Override
	public void onAttachedToWindow() {
		// Applied once the window exists, so the screen turns on and the call shows above the
		// keyguard.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.dzwoni);
		
		prefs = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
		
		WindowManager wm = getWindowManager();
		// Display.getSize exists from API 13; older devices use the deprecated getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			width = size.x;
		} else
			width = wm.getDefaultDisplay().getWidth();

		caller = findViewById(R.id.vfdvvfc);
		name = findViewById(R.id.gdthy);
		info = findViewById(R.id.dased);
		number = findViewById(R.id.rewf);
		downPanel = findViewById(R.id.juikhf);
		up = findViewById(R.id.dferfwe);
		
		// Preference values first; a scheduled call overwrites them below. Missing keys give
		// MAIN.mainName and an empty number.
		name.setText(prefs.getString("name", MAIN.mainName));
		number.setText(prefs.getString("number", ""));
		
		/* SCHEDULED CALLS */
		Bundle extras = getIntent().getExtras();
		// Ggasr forwards a "call" int here; a bundle without it makes getInt return 0, so file
		// "Call 0" is tried.
		if(extras != null){

			try {
				FileInputStream fis;
				// For example, call 3 opens "Call 3" from the app's private files.
				fis = openFileInput("Call " + extras.getInt("call"));

				ObjectInputStream ois = new ObjectInputStream(fis);
				// Any failure, such as a missing file or an incompatible class, reaches the outer
				// catch and leaves gotDataFromObject false.
				callObject = (Gqqw) ois.readObject();
				ois.close();
				fis.close();

				if(callObject != null){
					name.setText( callObject.getName() );
					number.setText( callObject.getPhone() );
					
					// An empty URI uses the built-in photo; decode failures, OutOfMemoryError
					// included, keep the layout's image.
					if(callObject.getPhotoURI().equals("")){
						defaultCallerPhoto();
					} else {
						try {
							Uri imageUri = Uri.parse(callObject.getPhotoURI());
				            Bitmap bitmap = decodeUri(imageUri);
				            caller.setImageBitmap(bitmap);
						} catch(Exception e){} catch (Error e) {}
					}
					
					if(callObject.isSound())
						playRingtone();
					
					if(callObject.isVibration()){
						vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						        
						long[] pattern = {0, 300, 300}; //no delay, 300 ms vibration, 300 ms pause, repeated
					   
						// Repeat index 0 loops the whole pattern, so vibration continues until
						// stopVibration cancels it.
						vibrator.vibrate(pattern, 0); 
					}
					
					if(callObject.getLight()){
						turnOffScreen = true;
					} else turnOffScreen = false;
					
					// Set only after every step above ran, so an exception earlier falls through
					// to the preference path below.
					gotDataFromObject = true;
				}

			} catch (Exception e) {}
			
		}
		/* SCHEDULED CALLS */
		
		if(!gotDataFromObject){
			// Preference keys "light", "soun" and "vibr" all default to true when unset.
			if(prefs.getBoolean("light", true))
				turnOffScreen = true;
			else turnOffScreen = false;
			
			if(prefs.getBoolean("soun", true))
				playRingtone();

			if(prefs.getBoolean("vibr", true)){
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				        
				long[] pattern = {0, 300, 300}; //no delay, 300 ms vibration, 300 ms pause, repeated
				     
				vibrator.vibrate(pattern, 0); 
			}
			
			// Only a missing file is caught here; the photo then stays as the layout sets it.
			String callerPhoto = prefs.getString("photo", "");
			if(callerPhoto.equals("")){
				defaultCallerPhoto();
			} else {
				Uri imageUri = Uri.parse(callerPhoto);
	            Bitmap bitmap;
				try {
					bitmap = decodeUri(imageUri);
		            caller.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {}

			}
		}
		
		downPanel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The half is chosen on press and acted on at release: with width 1080, x
					// below 540 answers, anything else ends.
					if (event.getX() < width / 2)
						leftPanelTouched = true;
					else
						leftPanelTouched = false;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (leftPanelTouched)
						answerCall();
					else
						endCall();
				}
				// Consuming ACTION_DOWN is what lets this listener receive the matching ACTION_UP.
				return true;
			}
		});
		

		if(turnOffScreen) {
			// The proximity lock is created only on Lollipop and later; elsewhere mWakeLock stays
			// null and the acquire and release in answerCall and endCall throw into their catches.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "sedrgv");
			}
		}
				
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// `resumed` guards the delayed ringtone stop posted in onPause. Resuming within 1.5 s keeps
		// the ringtone playing.
		resumed = true;
	}

	private boolean resumed = true;
	boolean endedCall = false;

	
	@Override
	protected void onPause() {
		resumed = false;
		
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!resumed)
					stopRingtone();
			}
		}, 1500);

		// Vibration stops at once on every pause, while the ringtone gets the 1.5 s grace.
		stopVibration();

		// Three minutes (180000 ms) after a pause, the timer thread is told to stop even if the
		// call screen stays open.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				counter = false;
			}
		}, 180000);
				
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Leaving an answered call without the panel, as with back, ends what answering started.
		counter = false;
		// Released only while held, since releasing an unheld lock throws.
		if(mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
		stopVoice();
		super.onDestroy();
	}
	
	private void playRingtone(){
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Copies the ring volume onto the music stream, e.g. ring at 5 makes music 5, without
		// sound or vibration feedback.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamVolume(AudioManager.STREAM_RING), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		
		try {
			Uri notification = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, notification);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// With the ring volume at 0 the player is set up but never started, so a silenced
			// phone stays quiet.
			if (am.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (Exception e) {}
	}
		
	private void defaultCallerPhoto(){
		// Remembered so answerCall can reapply the built-in photo.
		defaultCaller = true;
		caller.setImageResource(R.drawable.ggtht);
	}
	
	private void answerCall(){
		// No answering after the call has ended.
		if(endedCall)
			return;
		if(turnOffScreen){
			try {
				mWakeLock.acquire();
			} catch (Exception e){}
		}
		
		answered = true;
		stopRingtone();
		stopVibration();
		downPanel.setImageResource(R.drawable.gfhh);
		up.setColorFilter(Color.parseColor("#72a846"));
		
		// After answering, releasing anywhere on the panel ends the call.
		downPanel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					endCall();
				}
				return true;
			}
		});
		
		// Each second the thread posts one tick to the main thread, where the views and counters
		// change: from seconds 59 it shows 00:59, then rolls to minutes 1, seconds 0, shown as
		// 01:00 on the next tick. It exits within about a second of counter turning false.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (counter) {
	                try {
	                	mHandler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                        	
	                        	String min, sec;
	                        	if(minutes < 10)
	                        		min = "0" + minutes;
	                        	else
	                        		min = "" + minutes;
	                        	
	                        	if(seconds < 10)
	                        		sec = "0" + seconds;
	                        	else
	                        		sec = "" + seconds;
	                        	
	                    		info.setText(min + ":" + sec);
	                    		seconds++;
	                    		if(seconds == 60){
	                    			seconds = 0;
	                    			minutes++;
	                    		}
	                        }
	                    });
	                    Thread.sleep(1000);
	                } catch (Exception e) { }
	            }
			}
		});
		thread.start();
		
		if(defaultCaller)
			caller.setImageResource(R.drawable.ggtht);
		
		// "voiceee" defaults to true; playback errors, Error included, are swallowed.
		if(prefs.getBoolean("voiceee", true)){
			try {
				playVoice();
			} catch (Exception e){} catch (Error e) {}
		}
	}
	
	private void playVoice() {
		callPlayer = new MediaPlayer();
		// "loop" defaults to false, so the track plays once unless enabled.
		if(prefs.getBoolean("loop", false))
			callPlayer.setLooping(true);
		callPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		// The track path is the static ZOPTIONS.filePath; the voice-call stream routes it like
		// call audio.
		Uri trackUri = Uri.parse(ZOPTIONS.filePath);
	   
		try {
			callPlayer.setDataSource(context, trackUri);
	        callPlayer.prepare();
	        callPlayer.start();
		} catch(Exception e) { e.printStackTrace(); }
	 }
	 
	private void stopVoice() {
		// Nulled after release, so later calls, as from onDestroy after endCall, do nothing.
		if (callPlayer != null) {
			try { callPlayer.stop(); } catch (Exception e){} catch (Error e) {}
			try { callPlayer.release(); } catch (Exception e){} catch (Error e) {}
			callPlayer = null;
		}
		
	}
	
	/**
	 * Returns to MAIN and finishes this activity 3000 ms after the call ends. Touches after that
	 * do nothing.
	 */
	private void endCall() {
		if(endedCall)
			return;
		// Releases the proximity lock taken on answering; if it is not held the exception is
		// swallowed.
		if(turnOffScreen){
			try {
				mWakeLock.release();
			} catch (Exception e) {}
		}
		
		endedCall  = true;
		stopRingtone();
		stopVibration();
		
		downPanel.setColorFilter(getResources().getColor(android.R.color.black));
		up.setColorFilter(Color.parseColor("#e06a46"));
		info.setText("Call ended");
		
		// Stops the timer thread, whose loop checks this flag before each tick.
		counter = false;
		// The 3000 ms pause leaves "Call ended" visible before MAIN opens.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(getApplicationContext(), MAIN.class));
				finish();
			}
		}, 3000);
		
		if(prefs.getBoolean("voiceee", true)){
			try {
				stopVoice();
			} catch(Exception e){} catch (Error e) {}
		}
		
		
	}
	
	private void stopRingtone(){
		// reset then release frees the player; null makes repeated calls, such as the delayed stop
		// from onPause, harmless.
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e){}
		}
	}
	
	private void stopVibration(){
		if(vibrator != null)
			vibrator.cancel();
	}
	
	/**
	 * Two passes: the first reads only the image size, the second decodes with inSampleSize, the
	 * largest power of two that keeps both sides at least the screen width, or 1 for smaller
	 * images. For a 4000x3000 image on a 1080-wide screen, halving once gives 2000x1500; halving
	 * again would give 1000, under 1080, so scale is 2.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(in, null, o);
        try { in.close(); } catch (IOException e) {}
        final int REQUIRED_SIZE = width;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE
               || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        in = getContentResolver().openInputStream(selectedImage);
        // A null bitmap from an undecodable stream is returned as is.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
        try { in.close(); } catch (IOException e) {}
        return bitmap;
    }

}
