/*
 * Fills the card fragment's info rows from the spinner pick. It clears the shared infoItems list,
 * stores the chosen ScanResult in fragment.selectedResult for JoinRunnable to use, adds five
 * name/value rows, then tells infoAdapter to redraw.
 */
package com.lorvavia.analyzerlib;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

import com.lorvavia.util.WifiUtil;

import java.util.HashMap;
import java.util.Map;

/** Shows the picked sniffer's details; position 0 is "Select...". */
class ApSelectedListener implements AdapterView.OnItemSelectedListener {
	private final CardInfoFragment fragment;

	ApSelectedListener(CardInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner callbacks can arrive after the fragment is detached, and then its lists and
		// adapter are left untouched.
		if (!fragment.isAdded())
			return;
		fragment.infoItems.clear();
		if (position == 0) {
			fragment.selectedResult = null;
		} else {
			// Spinner position p maps to matchedResults index p - 1 because of the placeholder
			// row; position 2 picks the second match.
			ScanResult result = (ScanResult) fragment.matchedResults.get(position - 1);
			fragment.selectedResult = result;
			add("SSID", result.SSID);
			add("BSSID", result.BSSID);
			add("Channel", String.valueOf(WifiUtil.frequencyToChannel(result.frequency)));
			add("Level", result.level + " dBm");
			add("Security", WifiUtil.parseSecurity(result.capabilities));
		}
		fragment.infoAdapter.notifyDataSetChanged();
	}

	private void add(String name, String value) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("cardInfoName", name);
		item.put("cardInfoValue", value);
		fragment.infoItems.add(item);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
