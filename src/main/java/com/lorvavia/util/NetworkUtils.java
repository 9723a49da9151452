package com.lorvavia.util;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

public class NetworkUtils {

	// The phone is on a sniffer's network; no I/O, as the menu calls it
	public static boolean isConnected(WifiInfo info) {
		return info != null && info.getSupplicantState() == SupplicantState.COMPLETED
				&& WifiHelper.isSnifferSsid(info.getSSID());
	}
}
