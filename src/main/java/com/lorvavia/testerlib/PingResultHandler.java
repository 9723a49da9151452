/*
 * Turns the ping worker's messages into the ping screen's views on the main thread: each reply is
 * kept, written as a reply or timeout line and drawn in the chart, and the summary replaces the
 * info rows and ends the run.
 */
package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.prop.vos.result.PingItemResult;
import com.lorvavia.prop.vos.result.PingResult;
import com.lorvavia.util.TestManager;

import java.util.HashMap;
import java.util.Map;

/** Shows the worker's replies (what 1) and summary (what 2) on the ping screen. */
final class PingResultHandler extends Handler {
	private final PingTestFragment fragment;

	PingResultHandler(PingTestFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		PingTestFragment f = fragment;
		// The worker ends up to a second after Back left the screen: its late summary is dropped
		if (!f.isAdded())
			return;
		if (msg.what == 1) {
			PingItemResult item = (PingItemResult) msg.obj;
			f.replyItems.add(item);
			// A PingItemResult with result 0 is a reply with its delay in ms; any other value is a
			// timeout.
			f.statusView.append(item.result == 0 ? f.getString(R.string.ping_reply_line, f.lastUrl, item.replyDelay)
					: f.getString(R.string.ping_timeout_line, f.lastUrl));
			f.statusView.append("\n");
			f.redrawChart();
		} else if (msg.what == 2) {
			PingResult r = (PingResult) msg.obj;
			f.replyRows.add(r);
			f.infoRows.clear();
			addRow(R.string.ping_target, f.lastUrl);
			addRow(R.string.ping_sent, r.sent);
			addRow(R.string.ping_lost, r.lost);
			// The average shows one decimal, so 12.35 ms is rounded to 12.4 with the default
			// locale's separator.
			addRow(R.string.ping_average, String.format("%.1f", r.average));
			addRow(R.string.ping_rssi, r.RSSI);
			f.infoAdapter.notifyDataSetChanged();
			// Clearing pingRunning here also ends the run when the worker finished on its own.
			TestManager.pingRunning = false;
			f.startButton.setText(StringIds.start_test);
		}
	}

	private void addRow(int name, Object value) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("cardInfoName", fragment.getString(name));
		// String.valueOf turns a null value into the text "null".
		row.put("cardInfoValue", String.valueOf(value));
		fragment.infoRows.add(row);
	}
}
