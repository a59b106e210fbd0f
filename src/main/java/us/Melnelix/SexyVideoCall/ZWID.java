/*
 * Reads the saved call when created, then starts a repeating vibration and the default ringtone if
 * its flags ask for them. Both buttons and onPause end them through stopRinging. Answer only
 * silences the alert, while End also opens MAIN and finishes.
 */
package us.Melnelix.SexyVideoCall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Incoming video-call screen shown over the lock screen, with the camera preview (Gmotg) behind
 * the caller's name. The call is the Greg that ZSETT saved as "Call " plus the "call" extra; when
 * it does not read, the screen still opens with MAIN.mainName.
 */
public class ZWID extends Activity {

	private TextView name, answer, end;

	/**
	 * Both stay null unless the read succeeded and the matching flag was set, and stopRinging
	 * relies on that.
	 */
	private Ringtone ringtone;
	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Wakes the screen and shows above the keyguard, so a call started from the background is
		// seen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.dzwoni2);

		name = findViewById(R.id.kjuyt);
		answer = findViewById(R.id.mnbgt);
		end = findViewById(R.id.lpoik);

		// Set first, so any failure in the read below leaves this name.
		name.setText(MAIN.mainName);

		try {
			// A missing extra gives 0 and so the file "Call 0"; any exception in this block is
			// swallowed, leaving no ring and no vibration.
			FileInputStream fis = openFileInput("Call " + getIntent().getIntExtra("call", 0));
			ObjectInputStream ois = new ObjectInputStream(fis);
			Greg call = (Greg) ois.readObject();
			ois.close();
			fis.close();

			name.setText(call.getName());

			if(call.isVibration()){
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = {0, 300, 300}; //no delay, 300 ms vibration, 300 ms pause, repeated
				// Repeat index 0 loops the whole pattern, one 600 ms cycle after another, until
				// cancel().
				vibrator.vibrate(pattern, 0);
			}

			if(call.isSound()){
				ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				ringtone.play();
			}
		} catch (Exception e) {}

		answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRinging();
			}
		});

		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRinging();
				startActivity(new Intent(getApplicationContext(), MAIN.class));
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		// Any leaving, by home, by another activity or by the screen going off, stops the alert.
		stopRinging();
		super.onPause();
	}

	private void stopRinging() {
		if(ringtone != null)
			ringtone.stop();
		if(vibrator != null)
			vibrator.cancel();
	}
}
