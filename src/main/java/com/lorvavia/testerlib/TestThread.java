package com.lorvavia.testerlib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorvavia.prop.vos.result.HttpResult;

/**
 * Runs the HTTP test: per run a fetch of the page, then a load in the WebView (LOAD 1) that the
 * clients finish, then the result (RESULT 2); DONE 3 at the end.
 */
final class TestThread extends Thread {
	private static final long NO_PROGRESS_MS = 30000;

	private final HttpTestFragment fragment;
	private final TestRunner runner;
	private final WifiManager wifiManager;

	TestThread(HttpTestFragment fragment) {
		this.fragment = fragment;
		this.runner = fragment.testRunner;
		wifiManager = (WifiManager) fragment.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public void run() {
		HttpTestFragment f = fragment;
		runner.completedCount = 0;
		try {
			while (runner.running && !isInterrupted() && runner.completedCount < f.httpProp.count) {
				f.itemCursor = runner.completedCount + 1;
				HttpResult result = new HttpResult();
				runner.current = result;
				runner.done = false;
				runner.fetchHomepage(f.httpProp.indexUrl);
				long sentAt = System.currentTimeMillis();
				runner.handler.obtainMessage(1, f.itemCursor, 0, f.httpProp.indexUrl).sendToTarget();
				while (!runner.done && System.currentTimeMillis() - Math.max(sentAt, HttpTestFragment.lastCheckedAt) < NO_PROGRESS_MS)
					Thread.sleep(100);
				if (!runner.done)
					result.result = 1;
				WifiInfo info = wifiManager.getConnectionInfo();
				result.RSSI = info == null ? 0 : info.getRssi();
				result.url = f.pendingUrl;
				runner.handler.obtainMessage(2, f.itemCursor, 0, result).sendToTarget();
				runner.completedCount++;
			}
		} catch (InterruptedException e) {
			// A recreated screen restarts the rest
		}
		runner.handler.sendEmptyMessage(3);
	}
}
