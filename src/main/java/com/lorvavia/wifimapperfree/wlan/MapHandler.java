package com.lorvavia.wifimapperfree.wlan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.mapper.CoverMap;

/** How the mapper classes reach the screen: a redraw, or a new touch state. */
class MapHandler extends Handler {
	private final CoverTestZoomActivity activity;

	MapHandler(CoverTestZoomActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == CoverMap.MSG_TOUCH)
			CoverTestZoomActivity.syncTouchState(activity);
		if (msg.what == CoverMap.MSG_REFRESH || msg.what == CoverMap.MSG_TOUCH)
			activity.zoomView.invalidate();
	}
}
