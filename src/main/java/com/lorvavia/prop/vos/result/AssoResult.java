/*
 * Carries one association test's outcome (result code, timings, retry counts, signal strength and
 * cause text) and prints each value on its own labelled, tab-separated line.
 */
package com.lorvavia.prop.vos.result;

import java.io.Serializable;

public class AssoResult implements Serializable {
	public int result;
	public long totalDelay, scantime, assoTime, DHCP, airIn;
	public int assoRetry, dhcpRetry, RSSI;
	public String causeType;

	@Override
	public String toString() {
		return "Result:\t" + result + "\nTotal delay(ms):\t" + totalDelay + "\nScan time(ms):\t" + scantime
				+ "\nAssociation time(ms):\t" + assoTime + "\nDHCP(ms):\t" + DHCP + "\nAir interface(ms):\t" + airIn
				+ "\nAssociation retries:\t" + assoRetry + "\nDHCP retries:\t" + dhcpRetry + "\nRSSI:\t" + RSSI
				+ "\nCause:\t" + causeType;
	}
}
