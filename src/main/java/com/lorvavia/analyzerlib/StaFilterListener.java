/*
 * Stores the picked spinner text as fragment.filterValue and re-sorts at once. StaComparator knows
 * Channel, RSSI and IP, and sorts any other text by MAC.
 */
package com.lorvavia.analyzerlib;

import android.view.View;
import android.widget.AdapterView;

class StaFilterListener implements AdapterView.OnItemSelectedListener {
	private final AllStaInfoFragment fragment;

	StaFilterListener(AllStaInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		fragment.filterValue = (String) parent.getItemAtPosition(position);
		fragment.reloadSites();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
