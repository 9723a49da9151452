package com.lorvavia.util;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

public class NetworkUtils {

	public static boolean isConnected(WifiInfo info) {
		return info != null && info.getSupplicantState() == SupplicantState.COMPLETED;
	}
}
