package com.lorvavia.testerlib.logview;

import android.view.View;
import android.widget.AdapterView;

/** A tap opens the report as a selection would (touch mode selects nothing). */
class LogFileClickListener implements AdapterView.OnItemClickListener {
	private final LogFileListFragment fragment;

	LogFileClickListener(LogFileListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.onItemSelected(parent, view, position, id);
	}
}
