package com.lorvavia.util;

import java.util.List;

/** Placeholder so the map compiles; the analyzer issue's cache replaces it. Null: nothing fetched yet. */
public class WifiHelper {
	public static List getStationsByType(int type) {
		return null;
	}

	public static List getStationsOf(String bss) {
		return null;
	}
}
