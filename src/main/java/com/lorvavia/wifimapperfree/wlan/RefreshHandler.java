/*
 * Bound to the main looper so that ResumeLoadTask's thread can post message 0; that hides the
 * loading bar, reapplies uiMode and redraws the zoom view, and other codes do nothing.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Message 0: the map has loaded. */
class RefreshHandler extends Handler {
	private final CoverTestZoomActivity activity;

	RefreshHandler(CoverTestZoomActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.loadingBar.setVisibility(View.GONE);
			activity.applyMode(activity.uiMode);
			activity.zoomView.invalidate();
		}
	}
}
