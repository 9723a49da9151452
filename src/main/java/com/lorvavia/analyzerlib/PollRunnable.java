package com.lorvavia.analyzerlib;

/** Re-reads the phone's connection every second for CardInfoFragment's status. */
class PollRunnable implements Runnable {
	private final CardInfoFragment fragment;

	PollRunnable(CardInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!fragment.isAdded())
			return;
		fragment.sniffer.refresh();
		fragment.updateStatus(null);
		fragment.eventHandler.postDelayed(this, 1000);
	}
}
