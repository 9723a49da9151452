package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lorvavia.util.TestManager;

/** WifiEventReceiver's messages (what 5): 11 a state, 20 a warning, 2 failure statistics, 10 scan results. */
class PeapWifiHandler extends Handler {
	private final PeapTestFragment fragment;

	PeapWifiHandler(PeapTestFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 5)
			return;
		PeapPollTask task = (PeapPollTask) fragment.pollTask;
		switch (msg.arg1) {
		case 20:
			task.cause = String.valueOf(msg.obj);
			// a warning is logged as a state is
		case 11:
			fragment.logView.append(msg.obj + "\n");
			fragment.scrollView.fullScroll(View.FOCUS_DOWN);
			break;
		case 2:
			// "total<>-1<>associating<>connect"; connect is -1 when the link was lost before COMPLETED
			if (fragment.running) {
				long connect = Long.parseLong(String.valueOf(msg.obj).split("<>")[3]);
				if (connect >= 0)
					task.assoTime = connect;
				fragment.resultsPending = false;
			}
			break;
		case 10:
			fragment.scanning = false;
			if (!TestManager.peapRunning)
				fragment.apSpinner.setAdapter(fragment.buildApAdapter(fragment.testContext.getScanResults(fragment.apProp.apSSID)));
			break;
		}
	}
}
