/*
 * A single button both starts and stops the FTP test, choosing by the shared running flag.
 */
package com.lorvavia.testerlib;

import android.view.View;

import com.lorvavia.util.TestManager;

/** Start or Stop on the FTP test's action button. */
class FtpActionClickListener implements View.OnClickListener {
	private final FtpTestFragment f;

	FtpActionClickListener(FtpTestFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		if (!TestManager.testRunning) {
			f.activate();
			return;
		}
		// FtpTask's stopped check reads stopRequested and the thread's interrupt flag, so either
		// one ends its rounds.
		TestManager.stopRequested = true;
		TestManager.testRunning = false;
		if (f.workerThread != null)
			f.workerThread.interrupt();
		f.actionButton.setText(StringIds.start_test);
	}
}
