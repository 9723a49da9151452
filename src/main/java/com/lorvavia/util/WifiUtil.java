/*
 * Derives a channel number from a frequency, and a short security label from a scan result's
 * capabilities.
 */
package com.lorvavia.util;

public class WifiUtil {

	public static int frequencyToChannel(int freq) {
		// 2.4 GHz: 2412 gives 1 and 2472 gives 13.
		if (freq >= 2412 && freq <= 2472)
			return (freq - 2407) / 5;
		if (freq == 2484)
			return 14;
		// 5 GHz: 5180 gives (5180 - 5000) / 5 = 36.
		if (freq >= 5000 && freq < 5900)
			return (freq - 5000) / 5;
		return -1;
	}

	// Reads the capabilities string of a scan result, e.g. "[WPA2-EAP-CCMP][ESS]"
	public static String parseSecurity(String caps) {
		String security;
		// WPA2 is tested before WPA, because "WPA2" also contains "WPA".
		if (caps.contains("WPA2") || caps.contains("RSN"))
			security = "WPA2";
		else if (caps.contains("WPA"))
			security = "WPA";
		else if (caps.contains("WEP"))
			return "WEP";
		else
			return "Open";
		return caps.contains("EAP") ? security + "-EAP" : security;
	}
}
