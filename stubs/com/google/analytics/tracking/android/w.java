// Stand-in for the Google Analytics dispatcher: sends nothing.
package com.google.analytics.tracking.android;

public class w {
	private static final w instance = new w();

	public static w a() {
		return instance;
	}

	/** Dispatch period in seconds. */
	public void a(int seconds) {
	}
}
