package com.unity3d.ads;

/**
 * Stand-in for the Unity Ads SDK, which is not available here: only the type the app names.
 */
public final class UnityAds {

	/**
	 * Unity's enum has ERROR, SKIPPED and COMPLETED; this one has none.
	 */
	public enum FinishState {
	}
}
