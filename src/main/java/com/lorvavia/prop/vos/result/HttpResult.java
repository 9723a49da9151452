/*
 * Carries one HTTP page load's outcome (URL, delays, page size, speed and signal) and prints each
 * value on a labelled line.
 */
package com.lorvavia.prop.vos.result;

import java.io.Serializable;

public class HttpResult implements Serializable {
	public int result;
	public String url;
	/**
	 * HttpHandler sums total_delay and page_size across a run to derive the average speed.
	 */
	public long embedded_delay, total_delay, page_size;
	public double homepage_speed;
	public int RSSI;

	@Override
	public String toString() {
		return "Result:\t" + result + "\nURL:\t" + url + "\nEmbedded delay(ms):\t" + embedded_delay
				+ "\nTotal delay(ms):\t" + total_delay + "\nPage size:\t" + page_size + "\nSpeed:\t" + homepage_speed
				+ "\nRSSI:\t" + RSSI;
	}
}
