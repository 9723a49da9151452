package com.lorvavia.testerlib;

import android.view.View;

/** Keeps the newest reply line in sight after each chart redraw. */
final class PingRefreshTask implements Runnable {
	private final PingTestFragment fragment;

	PingRefreshTask(PingTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
