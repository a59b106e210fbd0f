/*
 * Checks MAIN's rating dialog and its navigation. Robolectric gives every test a fresh
 * application, so each one begins at the first launch. The preferences read here are the same
 * package-named file the app code opens.
 */
package us.Melnelix.SexyVideoCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("us.Melnelix.SexyVideoCall", 0);

	/** The first launch asks nothing; the second asks for a rating, and the button is clicked. */
	private void answerTheSecondLaunch(int button) {
		// Both launches share one application, so whatever MAIN stores about the first launch is
		// there for the second.
		Robolectric.setupActivity(MAIN.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Robolectric.setupActivity(MAIN.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("RATING", shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		// The dialog's button handling is posted to the main looper; idle runs it before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void yesStoresRatedAndOpensTheMarket() {
		answerTheSecondLaunch(DialogInterface.BUTTON_POSITIVE);

		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=us.Melnelix.SexyVideoCall", market.getDataString());
		assertTrue(prefs.getBoolean("rated", false));
	}

	@Test
	public void noLeavesRatedUnsetAndShowsAnAd() {
		answerTheSecondLaunch(DialogInterface.BUTTON_NEGATIVE);

		assertFalse(prefs.getBoolean("rated", false));
		// StartAppAd logs under that tag where an ad would show, so any log entry stands for a
		// shown ad.
		assertFalse(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
	}

	@Test
	public void imagesOpenTheirScreensAndBackCloses() {
		MAIN main = Robolectric.setupActivity(MAIN.class);
		// Parallel arrays: grstgth opens ZOPTIONS, ewrrew opens ZSETT and vaegt opens ZCALL.
		int[] images = {R.id.grstgth, R.id.ewrrew, R.id.vaegt};
		Class<?>[] screens = {ZOPTIONS.class, ZSETT.class, ZCALL.class};
		for (int i = 0; i < images.length; i++) {
			main.findViewById(images[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
