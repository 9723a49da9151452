/*
 * Applies the PEAP poll task's messages on the main thread: each result is stored, turned into a
 * list row and counted in usedCount, which the task's loop compares with the planned count; the
 * end message clears peapRunning and resets the button text.
 */
package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.prop.vos.result.AssoResult;
import com.lorvavia.util.TestManager;

/** The worker's messages: 1 a run's AssoResult, 2 the test is over. */
class PeapPollHandler extends Handler {
	private final PeapTestFragment fragment;

	PeapPollHandler(PeapTestFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			AssoResult result = (AssoResult) msg.obj;
			fragment.resultItems.add(result);
			fragment.resultRows.add(fragment.buildRow(result));
			fragment.resultAdapter.notifyDataSetChanged();
			fragment.usedCount++;
		} else if (msg.what == 2) {
			TestManager.peapRunning = false;
			fragment.startButton.setText(StringIds.start_test);
		}
	}
}
