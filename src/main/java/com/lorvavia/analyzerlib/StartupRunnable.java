package com.lorvavia.analyzerlib;

import android.content.Context;
import android.net.wifi.WifiManager;

/** Once, after attach: lists the last scan's sniffers, then starts a new scan. */
class StartupRunnable implements Runnable {
	private final CardInfoFragment fragment;

	StartupRunnable(CardInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!fragment.isAdded())
			return;
		WifiManager wifi = (WifiManager) fragment.getActivity().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		fragment.channelSpinner.setAdapter(fragment.buildScanResultAdapter(wifi.getScanResults()));
		new ScanClickListener(fragment).onClick(fragment.scanButton);
	}
}
