package com.lorvavia.testerlib;

/** A run saved by a screen made again goes on here with the rounds that were left. */
class FtpResumeRunnable implements Runnable {
	private final FtpTestFragment f;

	FtpResumeRunnable(FtpTestFragment f) {
		this.f = f;
	}

	@Override
	public void run() {
		if (f.workerThread != null && f.workerThread.isAlive())
			return;
		f.actionButton.setText(StringIds.stop);
		new FtpStartRunnable(f).run();
	}
}
