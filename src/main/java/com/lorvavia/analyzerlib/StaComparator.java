/*
 * Sorts AllStaInfoFragment's station maps by reading fragment.filterValue on every comparison, so
 * changing the spinner changes the next sort without needing a new comparator.
 */
package com.lorvavia.analyzerlib;

import java.util.Comparator;
import java.util.Map;

/** Orders stations by the spinner's key: channel up, RSSI down, else IP or MAC as text. */
class StaComparator implements Comparator<Map> {
	private final AllStaInfoFragment fragment;

	StaComparator(AllStaInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(Map a, Map b) {
		if ("Channel".equals(fragment.filterValue))
			return Integer.compare(number(a, "APSTA_CHANNEL"), number(b, "APSTA_CHANNEL"));
		if ("RSSI".equals(fragment.filterValue))
			return Integer.compare(number(b, "APSTA_RSSI"), number(a, "APSTA_RSSI"));
		String key = "IP".equals(fragment.filterValue) ? "APSTA_IP" : "APSTA_MAC";
		return text(a, key).compareTo(text(b, key));
	}

	private static int number(Map station, String key) {
		try {
			return Integer.parseInt((String) station.get(key));
		} catch (NumberFormatException e) {
			// Both a missing value and non-numeric text map here: such stations come first by
			// channel and last by RSSI, where -40 sorts before -70.
			return Integer.MIN_VALUE;
		}
	}

	private static String text(Map station, String key) {
		Object value = station.get(key);
		return value == null ? "" : (String) value;
	}
}
