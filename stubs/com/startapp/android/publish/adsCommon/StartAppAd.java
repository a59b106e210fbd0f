package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK, which is not available here: no ad network can be reached, so
 * showing an ad only logs that one would show, and the splash ad is never shown.
 */
public final class StartAppAd {

	private static final String TAG = "StartAppAd";

	public static void showAd(Context context) {
		Log.i(TAG, "an ad would show here over " + context.getClass().getSimpleName());
	}

	/**
	 * StartApp shows its back-press ad here; this only logs.
	 */
	public static void onBackPressed(Context context) {
		showAd(context);
	}

	public static void disableSplash() {
	}
}
