package com.lorvavia.util;

import android.content.Context;
import android.util.Log;

/**
 * Writes errors and traces to logcat under the tag given to init; nothing is sent anywhere.
 */
public class ErrorReporter {
	private static String tag = "ErrorReporter";
	private static volatile boolean running;
	/** The logout URL found by the web-login code, read back by readUrl. */
	public static volatile String logoutUrl;

	public static void init(Context context, String name) {
		tag = name;
	}

	public static void report(Throwable e) {
		Log.e(tag, "error", e);
	}

	public static void report(String message) {
		Log.i(tag, message);
	}

	// Reports go to logcat at once, so there is nothing to flush
	public static void report() {
	}

	public static boolean isRunning() {
		return running;
	}

	public static void start() {
		running = true;
	}

	public static String readUrl() {
		return logoutUrl;
	}
}
