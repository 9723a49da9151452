package com.lorvavia.testerlib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.lorvavia.prop.vos.PingProp;
import com.lorvavia.prop.vos.result.PingItemResult;
import com.lorvavia.prop.vos.result.PingResult;
import com.lorvavia.util.TestManager;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Pings the target once a second until the count is reached or the run is stopped; sends each
 * reply (what 1, PingItemResult) and the summary (what 2, PingResult) to the bound handler.
 * One instance outlives the screens, so a recreated screen picks up a running test.
 */
final class PingWorker implements Runnable {
	private static final int TIMEOUT_MS = 1000, INTERVAL_MS = 1000;
	private static PingWorker instance;

	private Handler handler;
	private Context context;
	private Thread thread;
	private PingProp pingProp;
	private int lost;
	private long delaySum;
	volatile int completedCount;

	static synchronized PingWorker getInstance(Handler handler, Context context) {
		if (instance == null)
			instance = new PingWorker();
		instance.handler = handler;
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** Starts the thread unless an earlier one still runs, which then carries on with this prop. */
	synchronized Thread start(PingProp prop) {
		pingProp = prop;
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this, "Ping");
			thread.start();
		}
		return thread;
	}

	@Override
	public void run() {
		PingResult summary = new PingResult();
		try {
			while (TestManager.pingRunning && !TestManager.pingCancelled && completedCount < pingProp.count) {
				// A restarted run begins its tallies again
				if (completedCount == 0) {
					lost = 0;
					delaySum = 0;
				}
				InetAddress address = InetAddress.getByName(pingProp.url);
				PingItemResult item = new PingItemResult();
				long start = System.nanoTime();
				if (address.isReachable(TIMEOUT_MS)) {
					item.replyDelay = (int) ((System.nanoTime() - start) / 1000000);
					delaySum += item.replyDelay;
				} else {
					item.result = 1;
					lost++;
				}
				completedCount++;
				handler.obtainMessage(1, item).sendToTarget();
				if (completedCount < pingProp.count)
					Thread.sleep(INTERVAL_MS);
			}
		} catch (IOException e) {
			// An unknown host or no route: the run fails
			summary.result = 1;
		} catch (InterruptedException e) {
			// Stopped while waiting: the summary holds what was done
		}
		summary.sent = completedCount;
		summary.lost = lost;
		int ok = completedCount - lost;
		summary.average = ok > 0 ? (double) delaySum / ok : 0;
		WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		summary.RSSI = info == null ? 0 : info.getRssi();
		handler.obtainMessage(2, summary).sendToTarget();
	}
}
