// Stand-in for the Google Analytics entry point: records nothing and sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ap {
	private static ap instance;

	public static ap a(Context context) {
		if (instance == null)
			instance = new ap();
		return instance;
	}

	public bg a(String trackingId) {
		return new bg();
	}

	/** Dry run: nothing is sent in any case. */
	public void a(boolean dryRun) {
	}

	/** The logger. */
	public ap d() {
		return this;
	}

	public void a(au level) {
	}
}
