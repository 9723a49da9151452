package com.lorvavia.mapper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's view state, shared by the map, its view and the touch controller: the display image,
 * the dots, the zoom (1 to 8 times the fit), the pan and the pending turn of a calibration.
 */
public class CoverRenderer {
	private static final float MAX_ZOOM = 8, RADIUS = 12;

	/** A dot at a full-image pixel: value is a dBm reading, or with byCount a number of APs. */
	public static class Dot {
		final int x, y, value;
		final boolean byCount;
		final String label;

		public Dot(int x, int y, int value, boolean byCount, String label) {
			this.x = x;
			this.y = y;
			this.value = value;
			this.byCount = byCount;
			this.label = label;
		}
	}

	private Bitmap image;
	private int mapWidth, mapHeight;
	private List<Dot> dots = new ArrayList<Dot>();
	private float zoom = 1, panX, panY;
	private int rotation;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public synchronized void reset() {
		zoom = 1;
		panX = panY = 0;
		rotation = 0;
	}

	/** The image may be sampled down; width and height are the full image's. */
	public synchronized void setImage(Bitmap image, int width, int height) {
		this.image = image;
		mapWidth = width;
		mapHeight = height;
	}

	public synchronized void setDots(List<Dot> dots) {
		this.dots = dots;
	}

	/** The focus is given from the view's centre, and stays in place. */
	public synchronized void zoomBy(float factor, float fx, float fy) {
		float z = Math.max(1, Math.min(MAX_ZOOM, zoom * factor));
		float k = z / zoom;
		panX = fx - (fx - panX) * k;
		panY = fy - (fy - panY) * k;
		zoom = z;
	}

	public synchronized void panBy(float dx, float dy) {
		panX += dx;
		panY += dy;
	}

	public synchronized void rotate90() {
		rotation = (rotation + 90) % 360;
	}

	public synchronized int getRotation() {
		return rotation;
	}

	private float scale(int vw, int vh, boolean turned) {
		float w = turned ? mapHeight : mapWidth, h = turned ? mapWidth : mapHeight;
		return Math.min(vw / w, vh / h) * zoom;
	}

	/** The full-image pixel under a view point, or null off the image. */
	public synchronized float[] toMap(float vx, float vy, int vw, int vh) {
		if (image == null || vw <= 0 || vh <= 0)
			return null;
		float s = scale(vw, vh, false);
		float x = (vx - vw / 2f - panX) / s + mapWidth / 2f;
		float y = (vy - vh / 2f - panY) / s + mapHeight / 2f;
		return x >= 0 && y >= 0 && x < mapWidth && y < mapHeight ? new float[] { x, y } : null;
	}

	public synchronized void draw(Canvas canvas, int vw, int vh, boolean calibrating) {
		if (image == null || vw <= 0 || vh <= 0)
			return;
		float s = scale(vw, vh, calibrating && rotation % 180 != 0);
		canvas.save();
		canvas.translate(vw / 2f + panX, vh / 2f + panY);
		if (calibrating)
			canvas.rotate(rotation);
		canvas.scale(s, s);
		canvas.drawBitmap(image, null, new RectF(-mapWidth / 2f, -mapHeight / 2f, mapWidth / 2f, mapHeight / 2f), null);
		canvas.restore();
		if (calibrating)
			return;
		paint.setTextSize(RADIUS * 2);
		for (Dot d : dots) {
			float cx = vw / 2f + panX + (d.x - mapWidth / 2f) * s;
			float cy = vh / 2f + panY + (d.y - mapHeight / 2f) * s;
			int color = d.byCount ? CoverMap.countColor(d.value) : CoverMap.levelColor(d.value);
			// Outside every band: outline only
			paint.setStyle(color == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
			paint.setColor(color == 0 ? Color.BLACK : color);
			canvas.drawCircle(cx, cy, RADIUS, paint);
			if (d.label != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				canvas.drawText(d.label, cx + RADIUS, cy - RADIUS, paint);
			}
		}
	}
}
