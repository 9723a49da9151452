package com.lorvavia.prop.vos.result;

import java.io.Serializable;

public class WebAuthResult implements Serializable {
	public int result;
	/**
	 * In AuthWorkerThread, redirect_delay runs until the first page other than the start URL
	 * begins, and totalDelay runs until the landing page after login finishes.
	 */
	public long redirect_delay, totalDelay;
	/** the time limit in ms */
	public long index;
	public String desc;
	public int RSSI;

	@Override
	public String toString() {
		return "Result:\t" + result + "\nRedirect delay(ms):\t" + redirect_delay + "\nTotal delay(ms):\t" + totalDelay
				+ "\nLimit(ms):\t" + index + "\nDescription:\t" + desc + "\nRSSI:\t" + RSSI;
	}
}
