/*
 * Records the spinner choice in the PEAP fragment: position 0 clears the chosen AP so the poll
 * task picks the strongest match by SSID, and other positions take the scan result one before it.
 */
package com.lorvavia.testerlib;

import android.view.View;
import android.widget.AdapterView;

import com.lorvavia.common.ApInfo;

/** The AP spinner: position 0 is "Auto...", position n the fragment's scanResults item n-1. */
class PeapApSelectedListener implements AdapterView.OnItemSelectedListener {
	private final PeapTestFragment fragment;

	PeapApSelectedListener(PeapTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			fragment.hasSelectedAp = false;
			fragment.selectedAp = null;
		} else {
			// selectedIndex keeps the spinner position, not the list index, and is left unchanged
			// when Auto is chosen.
			fragment.selectedIndex = position;
			fragment.selectedAp = (ApInfo) fragment.scanResults.get(position - 1);
			fragment.hasSelectedAp = true;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
