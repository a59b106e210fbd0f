package com.unity3d.services.monetization.placementcontent.core;

/**
 * Stand-in for Unity's placement content, which is not available here: the type the app names.
 */
public abstract class PlacementContent {

	public abstract String getType();
}
