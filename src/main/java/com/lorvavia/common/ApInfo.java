/*
 * Holds one access point's SSID, BSSID and frequency in public mutable fields, with no checks.
 */
package com.lorvavia.common;

public class ApInfo {
	public String ssid;
	public String bssid;
	public int frequency;

	public ApInfo(String ssid, String bssid, int frequency) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.frequency = frequency;
	}
}
