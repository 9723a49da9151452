package com.lorvavia.wifimapperfree.wlan;

import android.view.View;

/** The dot button: stops a running test, else starts one. */
class DotClickListener implements View.OnClickListener {
	private final CoverTestZoomActivity activity;

	DotClickListener(CoverTestZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.coverMap.isDotMode()) {
			activity.coverMap.setDotMode(false);
			activity.applyMode(activity.uiMode);
		} else {
			CoverTestZoomActivity.togglePlay(activity);
		}
	}
}
