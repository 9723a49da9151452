package com.lorvavia.util;

import android.os.Environment;

/**
 * Folders of the app on external storage; writers create them when needed.
 */
public class Paths {
	public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/wifimapper";
	public static String scriptDirectory = rootDir + "/script";
	public static String LOG_DIR = rootDir + "/log";
}
