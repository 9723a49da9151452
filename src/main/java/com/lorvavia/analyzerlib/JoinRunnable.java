/*
 * Built on the UI thread and run on a worker. It adds an open-network configuration for the chosen
 * SSID, enables it, and polls the phone's connection every 500 ms. Progress goes to
 * fragment.uiHandler as code 4 and failures as code 2 with a reason. Once the phone is connected,
 * the handler is attached to SnifferControl before connect, so the device's answer arrives as 1 or
 * 2.
 */
package com.lorvavia.analyzerlib;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.lorvavia.util.NetworkUtils;

/** Joins the picked sniffer's open network, waits for it, then asks the device (off the UI thread). */
class JoinRunnable implements Runnable {
	private final CardInfoFragment fragment;
	private final WifiManager wifi;

	JoinRunnable(CardInfoFragment fragment) {
		this.fragment = fragment;
		// Taken from the application context while the fragment is attached, so run() never needs
		// the activity.
		wifi = (WifiManager) fragment.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public void run() {
		// Falls back to the first matched scan result when the spinner still shows the
		// placeholder.
		ScanResult result = fragment.selectedResult;
		if (result == null && !fragment.matchedResults.isEmpty())
			result = (ScanResult) fragment.matchedResults.get(0);
		if (result == null) {
			fragment.uiHandler.obtainMessage(2, "No sniffer selected").sendToTarget();
			return;
		}
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID wrapped in double quotes.
		config.SSID = "\"" + result.SSID + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wifi.enableNetwork(wifi.addNetwork(config), true);
		fragment.uiHandler.obtainMessage(4, "Joining " + result.SSID + "...").sendToTarget();
		// waited grows by 500 per sleep, so the join is given up at 15000, after 30 sleeps; an
		// interrupt ends the run with no message.
		for (int waited = 0; !NetworkUtils.isConnected(wifi.getConnectionInfo()); waited += 500) {
			if (waited >= 15000) {
				fragment.uiHandler.obtainMessage(2, "Join failed").sendToTarget();
				return;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
		SnifferControl.attachHandler(fragment.uiHandler);
		SnifferControl.connect();
	}
}
