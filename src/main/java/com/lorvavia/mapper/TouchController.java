/*
 * Turns touches on the map view into renderer pans and zooms and into dot taps. A drag past the
 * touch slop pans, a second finger switches to pinch zoom until the gesture ends, and a release
 * with no movement in dot mode, outside calibration, converts the point to image pixels and stores
 * a dot. Each state change is reported to the CoverMap, which must be set before the first touch.
 */
package com.lorvavia.mapper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** One finger pans, two zoom; a tap during a dot test stores a dot there. */
public class TouchController implements View.OnTouchListener {
	/** 0 none, 1 drag, 2 zoom */
	public int touchState;
	private final int slop;
	private CoverRenderer renderer;
	private CoverMap coverMap;
	private float downX, downY, lastX, lastY, lastDistance;
	private boolean moved;

	public TouchController(Context context) {
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRenderer(CoverRenderer renderer) {
		this.renderer = renderer;
	}

	public void setCoverMap(CoverMap coverMap) {
		this.coverMap = coverMap;
	}

	private void setState(int state) {
		if (state != touchState) {
			touchState = state;
			coverMap.touchChanged();
		}
	}

	private static float distance(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			break;
		// A second finger marks the gesture as moved, so lifting it cannot count as a tap.
		case MotionEvent.ACTION_POINTER_DOWN:
			moved = true;
			lastDistance = distance(e);
			setState(2);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == 2) {
				if (e.getPointerCount() > 1 && lastDistance > 0) {
					float d = distance(e);
					// The focus is the midpoint of both fingers, measured from the view centre as
					// zoomBy expects.
					renderer.zoomBy(d / lastDistance, (e.getX(0) + e.getX(1) - v.getWidth()) / 2,
							(e.getY(0) + e.getY(1) - v.getHeight()) / 2);
					lastDistance = d;
				}
			} else {
				// Panning starts only once the finger leaves the slop circle, so small jitters
				// still count as taps.
				if (!moved && Math.hypot(x - downX, y - downY) > slop) {
					moved = true;
					setState(1);
				}
				if (moved)
					renderer.panBy(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			v.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && coverMap.isDotMode() && !ImageZoomView.isCalibrating) {
				float[] p = renderer.toMap(x, y, v.getWidth(), v.getHeight());
				if (p != null)
					coverMap.addDot(p[0], p[1]);
			}
			setState(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			setState(0);
			break;
		default:
			break;
		}
		return true;
	}
}
