/*
 * Wraps the system WifiManager for the tests and the analyzer screens. The constructor and refresh
 * take a WifiInfo snapshot that getSsid, getChannel, getSnifferMac and getIpAddress read, while
 * getAnalyzerInfo and getRssi query the system on each call. The connected flag is static, so
 * every instance sees the value last stored by setConnected.
 */
package com.lorvavia.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorvavia.util.WifiUtil;

import java.util.ArrayList;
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
		// This only starts the scan; its results show up later through getScanResults.
		wifiManager.startScan();
	}

	public WifiInfo getAnalyzerInfo() {
		return wifiManager.getConnectionInfo();
	}

	public String getSsid() {
		String ssid = info == null ? null : info.getSSID();
		// A missing or unknown SSID becomes empty text, and a known SSID loses its quotes, so a
		// quoted Lab becomes Lab.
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

	public List<ScanResult> getScanResults(String ssid) {
		List<ScanResult> found = new ArrayList<ScanResult>();
		List<ScanResult> all = wifiManager.getScanResults();
		if (all != null)
			for (ScanResult r : all)
				if (r.SSID != null && r.SSID.equals(ssid))
					found.add(r);
		return found;
	}

	// Associates with the saved network of that SSID; a BSSID pins it to that AP, null lets the phone pick
	public void connect(String ssid, String bssid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null)
			return;
		for (WifiConfiguration c : configs)
			if (("\"" + ssid + "\"").equals(c.SSID)) {
				c.BSSID = bssid;
				// The BSSID pin is saved before enabling, and enableNetwork with true also
				// disables the other saved networks.
				wifiManager.updateNetwork(c);
				wifiManager.enableNetwork(c.networkId, true);
				return;
			}
	}

	public void disconnect() {
		wifiManager.disconnect();
	}

	public int getRssi() {
		WifiInfo current = wifiManager.getConnectionInfo();
		// Returns 0 when there is no connection info.
		return current == null ? 0 : current.getRssi();
	}
}
