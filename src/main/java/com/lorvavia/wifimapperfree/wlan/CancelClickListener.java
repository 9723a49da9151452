package com.lorvavia.wifimapperfree.wlan;

import android.view.View;

/** Back and home: stop a running test, else close the map. */
class CancelClickListener implements View.OnClickListener {
	private final CoverTestZoomActivity activity;

	CancelClickListener(CoverTestZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.coverMap.isDotMode()) {
			activity.coverMap.setDotMode(false);
			activity.applyMode(activity.uiMode);
		} else {
			activity.finish();
		}
	}
}
