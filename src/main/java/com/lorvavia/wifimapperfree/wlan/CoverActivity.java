/*
 * Fetches the system WifiManager in onCreate for subclasses; wifiScanner stays null until
 * super.onCreate has run.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

/** Base of the map screen: the Wi-Fi scanner. */
public class CoverActivity extends Activity {
	protected WifiManager wifiScanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wifiScanner = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
