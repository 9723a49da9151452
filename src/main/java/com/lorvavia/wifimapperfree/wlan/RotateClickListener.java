/*
 * Rotates through coverRenderer, then invalidates zoomView; without that call the turn would only
 * appear at the next redraw.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.view.View;

/** Turns the floor 90 degrees clockwise while calibrating. */
class RotateClickListener implements View.OnClickListener {
	private final CoverTestZoomActivity activity;

	RotateClickListener(CoverTestZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.coverRenderer.rotate90();
		activity.zoomView.invalidate();
	}
}
