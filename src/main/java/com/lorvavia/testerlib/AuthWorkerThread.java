package com.lorvavia.testerlib;

import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.webkit.WebView;

import com.lorvavia.prop.vos.result.WebAuthResult;

/**
 * Runs the rounds of a web login test for one view of the screen: loads the start URL, waits for
 * the login the page client reports, sends a row, checks the logout page and pauses. Limits go by
 * SystemClock; the wall-clock naps only poll.
 */
class AuthWorkerThread extends Thread {
	static final long LIMIT = 30000, PAUSE = 2000;
	private final AuthTestFragment f;
	private final Handler handler;
	private final WebView view;

	AuthWorkerThread(AuthTestFragment f, Handler handler) {
		super("WebAuth");
		this.f = f;
		this.handler = handler;
		this.view = f.webView;
	}

	private boolean live() {
		return f.attached && f.webView == view;
	}

	private static void nap() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}
	}

	private void waitUntil(long end) {
		while (live() && f.running && !f.loginSucceeded && SystemClock.uptimeMillis() < end)
			nap();
	}

	@Override
	public void run() {
		while (live()) {
			if (!f.running) {
				nap();
				continue;
			}
			while (live() && f.running && f.usedCount < f.authProp.count.intValue()) {
				int round = f.usedCount + 1;
				f.scriptContent = "";
				f.lastError = null;
				f.delayMillis = 0;
				f.loginSucceeded = false;
				f.pendingUrl = f.authProp.url;
				f.lastRunTime = SystemClock.uptimeMillis();
				handler.sendEmptyMessage(AuthHandler.LOAD);
				waitUntil(f.lastRunTime + LIMIT);
				if (!live() || !f.running)
					break;
				WebAuthResult r = new WebAuthResult();
				r.redirect_delay = f.delayMillis;
				r.index = LIMIT;
				WifiInfo info = f.testContext.getAnalyzerInfo();
				r.RSSI = info == null ? 0 : info.getRssi();
				if (f.loginSucceeded) {
					r.totalDelay = f.pauseTime - f.lastRunTime;
					r.desc = f.outputLog;
				} else {
					r.result = 1;
					r.desc = f.lastError != null ? f.lastError : "Timeout";
				}
				f.usedCount++;
				handler.obtainMessage(AuthHandler.RESULT, r).sendToTarget();
				if (live())
					AuthTestFragment.checkLogout(f, round);
				f.loginSucceeded = false;
				if (f.usedCount < f.authProp.count.intValue())
					waitUntil(SystemClock.uptimeMillis() + PAUSE);
			}
			f.running = false;
			handler.sendEmptyMessage(AuthHandler.FINISHED);
		}
	}
}
