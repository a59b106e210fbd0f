package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK, which is not available here: initialising it does nothing.
 */
public final class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
