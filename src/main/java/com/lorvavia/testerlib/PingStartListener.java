/*
 * Toggles the ping test through TestManager's flags: Stop sets pingCancelled so the worker's loop
 * exits, and Start clears old replies, resets the worker's count to 0 so its tallies restart, and
 * starts or reuses the worker thread.
 */
package com.lorvavia.testerlib;

import android.view.View;

import com.lorvavia.util.TestManager;

/** Start and Stop of the ping screen. */
final class PingStartListener implements View.OnClickListener {
	private final PingTestFragment fragment;

	PingStartListener(PingTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		PingTestFragment f = fragment;
		if (TestManager.pingRunning) {
			TestManager.pingRunning = false;
			TestManager.pingCancelled = true;
			f.startButton.setText(StringIds.start_test);
			return;
		}
		TestManager.pingCancelled = false;
		TestManager.pingRunning = true;
		f.lastUrl = f.pingProp.url;
		f.replyItems.clear();
		f.statusView.setText("");
		f.pingWorker.completedCount = 0;
		f.pingThread = f.pingWorker.start(f.pingProp);
		f.startButton.setText(StringIds.stop_test);
	}
}
