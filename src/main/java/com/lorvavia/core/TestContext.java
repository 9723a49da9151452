package com.lorvavia.core;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorvavia.util.WifiUtil;

import java.util.List;

/**
 * The phone's Wi-Fi as the tests and the analyzer see it.
 */
public class TestContext {
	private final WifiManager wifiManager;
	private WifiInfo info;
	// The sniffer device answered: one flag for every screen
	private static boolean connected;

	public TestContext(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		info = wifiManager.getConnectionInfo();
	}

	public List<WifiConfiguration> getConfigs() {
		return wifiManager.getConfiguredNetworks();
	}

	public void refresh() {
		info = wifiManager.getConnectionInfo();
	}

	public WifiInfo getAnalyzerInfo() {
		return wifiManager.getConnectionInfo();
	}

	public String getSsid() {
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid))
			return "";
		return ssid.replace("\"", "");
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		TestContext.connected = connected;
	}

	public int getChannel() {
		return WifiUtil.frequencyToChannel(info.getFrequency());
	}

	public String getSnifferMac() {
		return info.getBSSID();
	}

	public int getIpAddress() {
		return info.getIpAddress();
	}
}
