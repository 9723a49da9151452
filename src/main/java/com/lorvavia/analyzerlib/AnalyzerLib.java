package com.lorvavia.analyzerlib;

import com.lorvavia.util.WifiHelper;

/** The analyzer library's set-up; each test screen calls init, so it runs once and is cheap. */
public final class AnalyzerLib {
	private static boolean initialized;

	public static synchronized void init() {
		if (initialized)
			return;
		initialized = true;
		WifiHelper.getInstance();
	}
}
