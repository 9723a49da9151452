/*
 * The same listener serves the menu call and both buttons, telling them apart by the view passed
 * in.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;

/** Calibration: the menu (v null) starts it; finish saves the turned floor and dots, cancel drops the turn. */
class CalibrateClickListener implements View.OnClickListener {
	private final CoverTestZoomActivity activity;

	CalibrateClickListener(CoverTestZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			activity.applyMode(1);
			activity.calibrateFinishButton.setOnClickListener(this);
			activity.calibrateCancelButton.setOnClickListener(this);
			return;
		}
		int deg = activity.coverRenderer.getRotation();
		// Only finish with a nonzero turn rewrites the image; cancel and a zero turn skip straight
		// to the reset.
		if (v == activity.calibrateFinishButton && deg != 0) {
			Bitmap image = BitmapFactory.decodeFile(activity.coverMap.imagePath);
			// An unreadable image is left as it is.
			if (image != null) {
				Matrix matrix = new Matrix();
				matrix.postRotate(deg);
				Bitmap turned = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
				// Dots and map size change only once the turned image is saved, so they stay
				// matched to the file.
				if (CoverTestZoomActivity.saveBitmap(activity, turned)) {
					activity.coverMap.rotateData(deg);
					activity.coverMap.setMapSize(turned.getWidth(), turned.getHeight());
					new Thread(new ResumeLoadTask(activity)).start();
				}
			}
		}
		// Every button click, successful or not, resets the turn and leaves mode 1 for mode 2.
		activity.coverRenderer.reset();
		activity.applyMode(2);
	}
}
