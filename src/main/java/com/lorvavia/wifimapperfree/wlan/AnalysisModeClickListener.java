/*
 * Turns the chosen row of the analysis mode dialog into a type code and opens the menu dialog for
 * it.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.content.DialogInterface;

/** analysis_mode_select: channel, SSID, BSSID, station. */
class AnalysisModeClickListener implements DialogInterface.OnClickListener {
	private static final int[] TYPES = { 1, 2, 4, 128 };
	private final CoverTestZoomActivity activity;

	AnalysisModeClickListener(CoverTestZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Row 2 maps to type 4; a row past 3 throws ArrayIndexOutOfBoundsException.
		CoverTestZoomActivity.showMenuDialog(activity, TYPES[which]);
	}
}
