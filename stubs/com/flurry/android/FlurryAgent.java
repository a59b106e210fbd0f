package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, which is not available here: no analytics server can be
 * reached, so the builder takes the app's settings and starts nothing.
 */
public final class FlurryAgent {

	public static class Builder {

		/**
		 * Flurry's builder applies this flag at build; this one drops it.
		 */
		public Builder withLogEnabled(boolean logEnabled) {
			return this;
		}

		public Builder withCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
			return this;
		}

		public void build(Context context, String apiKey) {
		}
	}
}
