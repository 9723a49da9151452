// Stand-in for the Google Analytics entry point: records nothing and sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Logger logger = level -> {
	};

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}

	/** Nothing is sent in any case. */
	public void setDryRun(boolean dryRun) {
	}

	public Logger getLogger() {
		return logger;
	}
}
