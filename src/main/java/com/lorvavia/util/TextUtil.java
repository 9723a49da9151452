/*
 * String checks: isValidBssid needs init to have compiled its pattern first, and it accepts six
 * colon-joined hex pairs such as "00:1a:2B:3c:4D:5e".
 */
package com.lorvavia.util;

import java.util.regex.Pattern;

public class TextUtil {
	private static Pattern bssidPattern;

	public static void init() {
		if (bssidPattern == null)
			bssidPattern = Pattern.compile("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}");
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isValidBssid(String s) {
		return s != null && bssidPattern.matcher(s).matches();
	}
}
