/*
 * Edits the voice-call settings: onCreate fills the fields from the package-named private
 * preferences, the two picker buttons set photo or the static filePath through onActivityResult,
 * and the call button writes every field back, saves a Gqqw through ZSETT.saveCall and starts the
 * Ggasr service with the number it returns.
 */
package us.Melnelix.SexyVideoCall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Voice-call options. They are stored under the preference keys that ZCALL reads, and the call
 * control saves them as a Gqqw in "Call <n>" and starts Ggasr, which opens ZCALL with that call.
 */
public class ZOPTIONS extends Activity {

	/**
	 * The voice ZCALL plays once a call is answered: the picked audio file's Uri.
	 */
	public static String filePath;

	/**
	 * Request codes that tell the two picker results apart in onActivityResult; a result with any
	 * other code is dropped there.
	 */
	private static final int PHOTO = 1, VOICE = 2;

	private SharedPreferences prefs;
	private EditText name, number;
	private CheckBox sound, vibration, light, voice, loop;
	/**
	 * Uri string of the picked image, or "" when none was ever picked; only call() stores it.
	 */
	private String photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opcje);

		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

		name = findViewById(R.id.qazws);
		number = findViewById(R.id.xsdcf);
		sound = findViewById(R.id.nmjki);
		vibration = findViewById(R.id.zxcvf);
		light = findViewById(R.id.poiuy);
		voice = findViewById(R.id.lkjhg);
		loop = findViewById(R.id.mnbvc);

		// The same defaults as ZCALL's, so an untouched screen calls as ZCALL would without it.
		name.setText(prefs.getString("name", MAIN.mainName));
		// Keys such as "soun" and "voiceee" must stay spelled exactly as their readers spell them,
		// or the stored values are no longer found; only loop starts unchecked.
		number.setText(prefs.getString("number", ""));
		photo = prefs.getString("photo", "");
		sound.setChecked(prefs.getBoolean("soun", true));
		vibration.setChecked(prefs.getBoolean("vibr", true));
		light.setChecked(prefs.getBoolean("light", true));
		voice.setChecked(prefs.getBoolean("voiceee", true));
		loop.setChecked(prefs.getBoolean("loop", false));

		findViewById(R.id.vfrtg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick("image/*", PHOTO);
			}
		});

		findViewById(R.id.bhyuj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick("audio/*", VOICE);
			}
		});

		findViewById(R.id.asdfr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});
	}

	private void pick(String type, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick keeps the earlier photo or voice.
		if(resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		if(requestCode == PHOTO)
			photo = data.getData().toString();
		else if(requestCode == VOICE)
			filePath = data.getData().toString();
	}

	private void call() {
		String nam = name.getText().toString(), num = number.getText().toString();
		// commit() writes before it returns, so anything that falls back to the preferences after
		// startService already sees these values. The Gqqw below takes no argument for voice or
		// loop.
		prefs.edit()
			.putString("name", nam)
			.putString("number", num)
			.putString("photo", photo)
			.putBoolean("soun", sound.isChecked())
			.putBoolean("vibr", vibration.isChecked())
			.putBoolean("light", light.isChecked())
			.putBoolean("voiceee", voice.isChecked())
			.putBoolean("loop", loop.isChecked())
			.commit();

		// callLog true and time 0, as ZSETT's defaults.
		Gqqw call = new Gqqw(nam, num, photo, sound.isChecked(), vibration.isChecked(), true, 0, light.isChecked());
		Intent intent = new Intent(getApplicationContext(), Ggasr.class);
		// The number saveCall returns names the stored call; Ggasr hands the same number on to
		// ZCALL.
		intent.putExtra("call", ZSETT.saveCall(this, prefs, call));
		startService(intent);
	}
}
