package com.lorvavia.testerlib;

/** Runs the rest of a test that was running before the screen was recreated. */
final class RestartTestTask implements Runnable {
	private final HttpTestFragment fragment;

	RestartTestTask(HttpTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.activate();
	}
}
