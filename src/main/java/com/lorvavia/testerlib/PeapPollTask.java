/*
 * Runs the PEAP association test on a worker thread: each round disconnects, scans, picks a BSSID,
 * connects and waits for the receiver to report a connection, then sends an AssoResult to the
 * fragment's poll handler. The loop stops when peapRunning is false, when usedCount reaches
 * apProp.count, or on interrupt. PeapWifiHandler ends the scan and connect waits early through the
 * fragment's scanning and resultsPending flags, and fills cause and assoTime from the main thread.
 */
package com.lorvavia.testerlib;

import android.net.wifi.ScanResult;

import com.lorvavia.prop.vos.result.AssoResult;
import com.lorvavia.testerlib.receiver.WifiEventReceiver;
import com.lorvavia.util.TestManager;

import java.util.Collections;
import java.util.List;

/** The PEAP runs on the fragment's worker thread: drop the link, scan, associate, wait for an IP. */
class PeapPollTask implements Runnable {
	/**
	 * Waits in ms: 10 s for a scan, 30 s for a connection, 2 s between rounds.
	 */
	private static final long SCAN_WAIT = 10000, CONNECT_WAIT = 30000, PAUSE = 2000;
	private final PeapTestFragment fragment;
	// Set by PeapWifiHandler from the receiver's warning and failure statistics of the run
	volatile String cause;
	volatile long assoTime;

	PeapPollTask(PeapTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Busy until DONE is queued, so a detaching fragment waits and clears it
		TestManager.busy = true;
		try {
			// usedCount is raised by the poll handler on the main thread, not here.
			while (TestManager.peapRunning && fragment.usedCount < fragment.apProp.count && !Thread.interrupted()) {
				AssoResult result = runOnce();
				// A Stop during the round drops its result.
				if (!TestManager.peapRunning)
					break;
				fragment.pollHandler.obtainMessage(1, result).sendToTarget();
				Thread.sleep(PAUSE);
			}
		} catch (InterruptedException e) {
			// stopped
		} finally {
			// The finally block always queues message 2 so the button and peapRunning reset, even
			// after an exception.
			fragment.running = false;
			fragment.pollHandler.sendEmptyMessage(2);
			TestManager.busy = false;
		}
	}

	private AssoResult runOnce() throws InterruptedException {
		WifiEventReceiver receiver = fragment.wifiReceiver;
		fragment.running = true;
		cause = null;
		assoTime = 0;
		receiver.reset();
		fragment.startTime = System.currentTimeMillis();
		fragment.testContext.disconnect();

		fragment.scanning = true;
		fragment.startMillis = System.currentTimeMillis();
		fragment.testContext.refresh();
		// Polls every 100 ms; the scan-results message clears scanning, otherwise the wait ends
		// after 10 s.
		while (fragment.scanning && System.currentTimeMillis() - fragment.startMillis < SCAN_WAIT)
			Thread.sleep(100);
		AssoResult result = new AssoResult();
		result.scantime = System.currentTimeMillis() - fragment.startMillis;

		String bssid = null;
		if (fragment.hasSelectedAp) {
			bssid = fragment.selectedAp.bssid;
		} else {
			List<ScanResult> found = fragment.testContext.getScanResults(fragment.apProp.apSSID);
			if (!found.isEmpty()) {
				// Strongest signal first, so index 0 is the best AP for the SSID.
				Collections.sort(found, new ScanResultComparator());
				bssid = found.get(0).BSSID;
			}
		}
		boolean ok = false;
		if (bssid == null) {
			cause = "AP not found";
		} else {
			fragment.resultsPending = true;
			fragment.testContext.connect(fragment.apProp.apSSID, bssid);
			long start = System.currentTimeMillis();
			// Ends on a connection, on failure statistics clearing resultsPending, or after 30 s.
			while (!receiver.isConnected() && fragment.resultsPending && System.currentTimeMillis() - start < CONNECT_WAIT)
				Thread.sleep(100);
			ok = receiver.isConnected();
			fragment.resultsPending = false;
		}

		result.totalDelay = System.currentTimeMillis() - fragment.startTime;
		// On a failure the receiver's durations may still hold start timestamps
		result.assoTime = ok ? receiver.getAssociateDuration() : assoTime;
		// DHCP holds the receiver's connecting start value only on success, 0 otherwise.
		result.DHCP = ok ? receiver.getConnectingStart() : 0;
		result.airIn = result.assoTime;
		result.RSSI = fragment.testContext.getRssi();
		// result 0 is success and 1 failure; a failure with no cause is reported as timeout.
		result.result = ok ? 0 : 1;
		result.causeType = ok ? null : (cause != null ? cause : "timeout");
		result.assoRetry = fragment.retryCount;
		result.dhcpRetry = 0;
		fragment.running = false;
		return result;
	}
}
