/*
 * Keeps one list of records, replaced whole by update, and answers queries with matching records.
 * The methods that touch the list are synchronized on the class, and queries return null before
 * any update.
 */
package com.lorvavia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The sites and stations that the sniffer device last reported, as APSTA_* records. */
public class WifiHelper {
	public static final String SNIFFER_SSID_PREFIX = "VUS";
	private static WifiHelper instance;
	// Null until the first fetch
	private static List<Map<String, String>> records;

	public static synchronized WifiHelper getInstance() {
		if (instance == null)
			instance = new WifiHelper();
		return instance;
	}

	public static synchronized void update(List<Map<String, String>> sites, List<Map<String, String>> stations) {
		// Sites come first, then stations; the previous records are dropped.
		records = new ArrayList<Map<String, String>>(sites);
		records.addAll(stations);
	}

	public static synchronized List getStationsByType(int type) {
		if (records == null)
			return null;
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		// Matched as text, so type 4 finds records whose APSTA_TYPE is "4"; each match is a copy
		// the caller may change freely.
		for (Map<String, String> record : records)
			if (String.valueOf(type).equals(record.get("APSTA_TYPE")))
				found.add(new HashMap<String, String>(record));
		return found;
	}

	public static synchronized List getStationsOf(String bss) {
		if (records == null)
			return null;
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : records) {
			String owner = record.get("APSTA_BSSID");
			// Colons are dropped and case is ignored, so "AA:BB:CC:DD:EE:FF" matches bss
			// "aabbccddeeff".
			if (owner != null && owner.replace(":", "").equalsIgnoreCase(bss))
				found.add(new HashMap<String, String>(record));
		}
		return found;
	}

	public static boolean isSnifferSsid(String ssid) {
		// Quotes are stripped because WifiInfo.getSSID wraps names in them, so a quoted "VUS01"
		// passes.
		return ssid != null && ssid.replace("\"", "").startsWith(SNIFFER_SSID_PREFIX);
	}
}
