/*
 * Toggles the PEAP test: Stop clears peapRunning and interrupts the worker so its sleeps end, and
 * Start resets usedCount and the log and runs the fragment's pollTask on a new thread.
 */
package com.lorvavia.testerlib;

import android.view.View;

import com.lorvavia.util.TestManager;

/** Start and Stop on the one button. */
class PeapStartListener implements View.OnClickListener {
	private final PeapTestFragment fragment;

	PeapStartListener(PeapTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (TestManager.peapRunning) {
			TestManager.peapRunning = false;
			// The worker may never have been started on this screen.
			if (fragment.workerThread != null)
				fragment.workerThread.interrupt();
			fragment.logView.append(fragment.getText(StringIds.test_stopped));
			fragment.startButton.setText(StringIds.start_test);
		} else {
			// The restored flag restarts one test only
			fragment.testRunning = false;
			fragment.usedCount = 0;
			TestManager.peapRunning = true;
			fragment.logView.setText("");
			fragment.startButton.setText(StringIds.stop_test);
			fragment.workerThread = new Thread(fragment.pollTask);
			fragment.workerThread.start();
		}
	}
}
