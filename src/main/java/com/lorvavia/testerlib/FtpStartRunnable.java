/*
 * Copies the typed paths into the FTP settings, resets the bar, and runs a new FtpTask on its own
 * thread, which reports back through the screen's handler.
 */
package com.lorvavia.testerlib;

import com.lorvavia.util.TestManager;

/** Starts the FTP worker with the paths as typed. */
class FtpStartRunnable implements Runnable {
	private final FtpTestFragment f;

	FtpStartRunnable(FtpTestFragment f) {
		this.f = f;
	}

	@Override
	public void run() {
		f.ftpProp.uploadFilePath = f.uploadPathInput.getText().toString();
		f.ftpProp.downloadFilePath = f.downloadPathInput.getText().toString();
		f.progressBar.setProgress(0);
		f.ftpTask = new FtpTask(f.ftpProp, f.handler, f.testContext);
		// The flag is set before the thread starts, so a stop request is honoured from the first
		// moment.
		TestManager.testRunning = true;
		f.workerThread = new Thread(f.ftpTask, "FTP");
		f.workerThread.start();
	}
}
