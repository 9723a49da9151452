/*
 * Runs on the main looper. The first results or time-out message of a pending scan fills the
 * sniffer spinner from the latest scan results and clears the scan state; later ones find scanning
 * false and are ignored. A state message re-reads the connection and clears the connected flag
 * when the phone is off the sniffer network.
 */
package com.lorvavia.analyzerlib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.util.WifiHelper;

/** Wi-Fi events for CardInfoFragment: what 10 scan results, 13 scan time-out, arg1 11 state change. */
class ScanEventHandler extends Handler {
	private final CardInfoFragment fragment;

	ScanEventHandler(CardInfoFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!fragment.isAdded())
			return;
		if ((msg.what == 10 || msg.what == 13) && fragment.scanning) {
			WifiManager wifi = (WifiManager) fragment.getActivity().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			fragment.channelSpinner.setAdapter(fragment.buildScanResultAdapter(wifi.getScanResults()));
			fragment.scanning = false;
			SnifferControl.scanning = false;
			fragment.scanButton.setEnabled(true);
			// This also stops an old time-out from ending the next scan early if that scan starts
			// within 10 s.
			removeMessages(13);
		}
		// Checked apart from what, so one message can carry both a scan event and a state change.
		if (msg.arg1 == 11) {
			fragment.sniffer.refresh();
			if (!WifiHelper.isSnifferSsid(fragment.sniffer.getSsid()))
				fragment.sniffer.setConnected(false);
			// The state's name shows while joining
			fragment.updateStatus((String) msg.obj);
		}
	}
}
