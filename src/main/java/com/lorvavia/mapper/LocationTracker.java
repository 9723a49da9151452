package com.lorvavia.mapper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/** While the map is resumed, starts a Wi-Fi scan every 5 s so that a dot reads fresh results. */
public class LocationTracker implements Runnable {
	private final WifiManager wifi;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationTracker(Context context) {
		wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		handler.post(this);
	}

	@Override
	public void run() {
		wifi.startScan();
		handler.postDelayed(this, 5000);
	}

	public void stop() {
		handler.removeCallbacks(this);
	}
}
