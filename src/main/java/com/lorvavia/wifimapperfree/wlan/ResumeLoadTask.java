package com.lorvavia.wifimapperfree.wlan;

/** On its own thread: loads the map, then tells the screen. */
class ResumeLoadTask implements Runnable {
	private final CoverTestZoomActivity activity;

	ResumeLoadTask(CoverTestZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.coverMap.load();
		activity.refreshHandler.sendEmptyMessage(0);
	}
}
