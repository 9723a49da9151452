package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1: the plan file changed, so the item list is read again. */
class TestPlanItemHandler extends Handler {
	private final TestPlanItemMainFragment fragment;

	TestPlanItemHandler(TestPlanItemMainFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.loadItems();
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
