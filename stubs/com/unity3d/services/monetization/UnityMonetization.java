package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Stand-in for Unity's monetization SDK, which is not available here: no ad network can be
 * reached, so no placement is ever ready and there is no placement content.
 */
public final class UnityMonetization {

	/**
	 * The listener is never called, whereas Unity's SDK reports ready placements to it.
	 */
	public static void initialize(Activity activity, String gameId, Object listener, boolean testMode) {
	}

	public static boolean isReady(String placementId) {
		return false;
	}

	public static PlacementContent getPlacementContent(String placementId) {
		return null;
	}
}
