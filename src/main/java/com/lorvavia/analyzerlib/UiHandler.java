/*
 * Runs on the main looper and ignores messages once the fragment has left its activity. Codes 1
 * and 2 share one path that sets the sniffer flag, re-enables the join button and redraws the
 * status. Only code 2 with a reason shows a toast, so LeaveRunnable's empty code 2 stays silent.
 * Other codes, such as the data signal 3, do nothing here.
 */
package com.lorvavia.analyzerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** CardInfoFragment's side of SnifferControl: 1 answered, 2 not connected (obj = reason), 4 status text. */
class UiHandler extends Handler {
	private final CardInfoFragment fragment;

	UiHandler(CardInfoFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!fragment.isAdded())
			return;
		switch (msg.what) {
		case 1:
		case 2:
			fragment.sniffer.setConnected(msg.what == 1);
			fragment.joinButton.setEnabled(true);
			fragment.updateStatus(null);
			if (msg.what == 2 && msg.obj != null)
				Toast.makeText(fragment.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			fragment.updateStatus((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
