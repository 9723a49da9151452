package com.lorvavia.testerlib;

import com.lorvavia.util.TestManager;

/** Carries a run on after the screen was recreated, on the shared worker and its count. */
final class PingResumeTask implements Runnable {
	private final PingTestFragment fragment;

	PingResumeTask(PingTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		PingTestFragment f = fragment;
		// onDetach ends the run before this may come
		if (!TestManager.pingRunning)
			return;
		f.lastUrl = f.pingProp.url;
		f.pingThread = f.pingWorker.start(f.pingProp);
		f.startButton.setText(StringIds.stop_test);
	}
}
