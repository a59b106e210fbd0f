package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Stand-in for Unity's ad placement content, which is not available here: the type the app names.
 */
public abstract class ShowAdPlacementContent extends PlacementContent {

	public abstract void show(Activity activity, IShowAdListener listener);
}
