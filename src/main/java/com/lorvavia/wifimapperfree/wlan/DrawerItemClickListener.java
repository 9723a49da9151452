/*
 * Passes the clicked drawer row's position to MainActivity.selectItem; the view and row id are
 * ignored.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/** A drawer entry shows its screen. */
class DrawerItemClickListener implements OnItemClickListener {
	private final MainActivity activity;

	DrawerItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectItem(position);
	}
}
