/*
 * Runs on a worker: it releases this screen's share of the capture, then disables and disconnects
 * the phone's current network.
 */
package com.lorvavia.analyzerlib;

import android.content.Context;
import android.net.wifi.WifiManager;

/** Stops the capture and drops the sniffer's network (off the UI thread). */
class LeaveRunnable implements Runnable {
	private final CardInfoFragment fragment;
	private final WifiManager wifi;

	LeaveRunnable(CardInfoFragment fragment) {
		this.fragment = fragment;
		wifi = (WifiManager) fragment.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public void run() {
		SnifferControl.stopCapture();
		wifi.disableNetwork(wifi.getConnectionInfo().getNetworkId());
		wifi.disconnect();
		// Code 2 with no reason makes UiHandler mark the sniffer disconnected without showing a
		// toast.
		fragment.uiHandler.sendEmptyMessage(2);
	}
}
