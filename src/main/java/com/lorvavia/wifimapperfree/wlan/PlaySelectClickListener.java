/*
 * Whatever is picked, coverMap goes into dot mode, coverRenderer is reset and the activity's
 * uiMode is applied again; which == 1 also clears the map data first, so that run begins empty.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.content.DialogInterface;

/** cover_play_select: 0 continues the project's test, 1 starts it over. */
class PlaySelectClickListener implements DialogInterface.OnClickListener {
	private final CoverTestZoomActivity activity;

	PlaySelectClickListener(CoverTestZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1)
			activity.coverMap.clearData();
		activity.coverMap.setDotMode(true);
		activity.coverRenderer.reset();
		activity.applyMode(activity.uiMode);
	}
}
