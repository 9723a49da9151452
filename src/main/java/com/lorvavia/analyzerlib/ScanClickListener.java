/*
 * Used by the scan button and called directly by StartupRunnable. The button stays disabled, and
 * both scanning flags stay set, until ScanEventHandler handles the results or the time-out.
 */
package com.lorvavia.analyzerlib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

/** Starts a scan; ScanEventHandler lists its results, or the last ones after 10 s (code 13). */
class ScanClickListener implements View.OnClickListener {
	private final CardInfoFragment fragment;

	ScanClickListener(CardInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.isAdded())
			return;
		fragment.scanning = true;
		SnifferControl.scanning = true;
		fragment.scanButton.setEnabled(false);
		((WifiManager) fragment.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.startScan();
		fragment.eventHandler.sendEmptyMessageDelayed(13, 10000);
	}
}
