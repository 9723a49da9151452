/*
 * A plain view that hands each draw to the shared renderer, passing the calibration flag that
 * makes it draw the image turned and without dots.
 */
package com.lorvavia.mapper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** The map view: the renderer draws the floor and its dots. */
public class ImageZoomView extends View {
	/**
	 * Static, so TouchController reads it as well.
	 */
	public static boolean isCalibrating;
	private CoverRenderer renderer;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRenderer(CoverRenderer renderer) {
		this.renderer = renderer;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (renderer != null)
			renderer.draw(canvas, getWidth(), getHeight(), isCalibrating);
	}
}
