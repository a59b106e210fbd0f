/*
 * Follows the voice call: ZOPTIONS starts Ggasr, which opens ZCALL with the saved call's number.
 * ZCALL then shows the call, rings, answers, plays the picked voice and ends. A touch at x = 300
 * ends a ringing call, and a touch at x = 10 answers it or ends an answered one. A ZCALL that has
 * no readable saved call shows the preference values instead.
 */
package us.Melnelix.SexyVideoCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sound is unchecked, so no ringtone plays; vibration keeps its checked default, which the
	 * tests then see.
	 */
	private ZOPTIONS options(String name, String number) {
		ZOPTIONS zoptions = Robolectric.setupActivity(ZOPTIONS.class);
		((EditText) zoptions.findViewById(R.id.qazws)).setText(name);
		((EditText) zoptions.findViewById(R.id.xsdcf)).setText(number);
		((CheckBox) zoptions.findViewById(R.id.nmjki)).setChecked(false);
		return zoptions;
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	/** A touch on ZCALL's panel, pressed and released at x. */
	private void touch(ZCALL zcall, float x) {
		// Down and then up at (x, 10), with times and meta state 0, sent straight to the panel.
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			zcall.findViewById(R.id.juikhf).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	@Test
	public void callControlStartsGgasrWhoseCallShowsTheSettingsAndEndsOnMain() {
		options("Eva", "555 123").findViewById(R.id.asdfr).performClick();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(Ggasr.class.getName(), service.getComponent().getClassName());
		// The service is started by hand; its latest wake lock must be held while ZCALL opens.
		Robolectric.buildService(Ggasr.class, service).create().startCommand(0, 1);
		PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
		assertTrue(screen.isHeld());
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(ZCALL.class.getName(), call.getComponent().getClassName());
		// The call number passes through Ggasr unchanged.
		assertEquals(service.getIntExtra("call", 0), call.getIntExtra("call", -1));

		// The preferences name another caller, so the call shows only what its Gqqw holds.
		app.getSharedPreferences(app.getPackageName(), 0).edit().putString("name", "Other").commit();
		ZCALL zcall = Robolectric.buildActivity(ZCALL.class, call).setup().get();
		assertEquals("Eva", text(zcall, R.id.gdthy));
		assertEquals("555 123", text(zcall, R.id.rewf));
		assertTrue(vibrating());

		touch(zcall, 300);
		assertEquals("Call ended", text(zcall, R.id.dased));
		assertFalse(vibrating());
		// Three seconds after the end ZCALL opens MAIN and finishes; after seven more, ten in all,
		// the wake lock is released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MAIN.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(zcall.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertFalse(screen.isHeld());
	}

	@Test
	public void mainsThirdImageCallsWithTheStoredSettingsAndAnswerPlaysThePickedVoice() throws Exception {
		ZOPTIONS zoptions = options("Ola", "");
		zoptions.findViewById(R.id.bhyuj).performClick();
		// The audio pick goes out as a request for a result; receiveResult answers it with the
		// same request code, VOICE.
		ShadowActivity.IntentForResult pick = shadowOf(zoptions).getNextStartedActivityForResult();
		assertEquals("audio/*", pick.intent.getType());
		Uri voice = Uri.parse("content://media/voice.mp3");
		shadowOf(zoptions).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(voice));
		assertEquals(voice.toString(), ZOPTIONS.filePath);
		zoptions.findViewById(R.id.asdfr).performClick();

		// MAIN's vaegt image opens ZCALL with no call number, so what ZCALL shows comes from the
		// preferences that the click above wrote.
		MAIN main = Robolectric.setupActivity(MAIN.class);
		main.findViewById(R.id.vaegt).performClick();
		ZCALL zcall = Robolectric.buildActivity(ZCALL.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Ola", text(zcall, R.id.gdthy));
		assertTrue(vibrating());

		// Robolectric's media player throws on a source it has no info for; this source lasts
		// 60000 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.toString()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every player created is collected, so the last one is the one ZCALL made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		touch(zcall, 10);
		// Waits in real time, at most 150 × 20 ms = 3 s, idling the main looper after each sleep,
		// until the timer shows 00:01.
		for (int i = 0; i < 150 && !text(zcall, R.id.dased).equals("00:01"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("00:01", text(zcall, R.id.dased));
		assertFalse(vibrating());
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(voice, player.getSourceUri());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		touch(zcall, 10);
		assertEquals("Call ended", text(zcall, R.id.dased));

		// Answered, then left with back: the proximity lock and the voice are released.
		ActivityController<ZCALL> again = Robolectric.buildActivity(ZCALL.class, new Intent(app, ZCALL.class)).setup();
		touch(again.get(), 10);
		PowerManager.WakeLock proximity = ShadowPowerManager.getLatestWakeLock();
		assertTrue(proximity.isHeld());
		again.pause().stop().destroy();
		assertFalse(proximity.isHeld());
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
	}

	@Test
	public void aSavedCallThatDoesNotReadFallsBackToThePreferences() {
		options("Ola", "").findViewById(R.id.asdfr).performClick();
		// No "Call 99" was ever saved, so ZCALL shows the name ZOPTIONS just stored.
		ZCALL zcall = Robolectric.buildActivity(ZCALL.class, new Intent(app, ZCALL.class).putExtra("call", 99)).setup().get();
		assertEquals("Ola", text(zcall, R.id.gdthy));
	}
}
