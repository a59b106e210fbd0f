package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

/**
 * Stand-in for Unity's ad listener, which is not available here: the callbacks the app implements.
 */
public interface IShowAdListener {

	void onAdStarted(String placementId);

	void onAdFinished(String placementId, UnityAds.FinishState finishState);
}
