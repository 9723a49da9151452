/*
 * Closes the activity's menu dialog on each tap, then either shows coverMap's channel
 * recommendation in an alert or hands the menu type, row and row label to coverMap.setAnalysis.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorvavia.wifimapperfree.R;

/** A pick in the list of showMenuDialog: the recommended channels, or the view to draw. */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private final CoverTestZoomActivity activity;
	private final int type;

	MenuItemClickListener(CoverTestZoomActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.dialog.dismiss();
		String item = (String) activity.menuItems.get(position);
		// Only row 0 of menu type 1 opens the alert; row 0 of any other type still goes to
		// setAnalysis.
		if (type == 1 && position == 0) {
			new AlertDialog.Builder(activity).setTitle(R.string.recommen_setting)
					.setMessage(activity.coverMap.recommendChannels()).show();
		} else {
			activity.coverMap.setAnalysis(type, position, item);
		}
	}
}
