package com.lorvavia.testerlib.logview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1: the report files changed, so the list is read again. */
class LogListHandler extends Handler {
	private final LogFileListFragment fragment;

	LogListHandler(LogFileListFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.loadLogFiles();
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
