/*
 * Sums up a ping run: result code, packets sent and lost, mean delay and signal strength.
 */
package com.lorvavia.prop.vos.result;

public class PingResult {
	public int result;
	public int sent, lost, RSSI;
	public double average;

	@Override
	public String toString() {
		return "Result:\t" + result + "\nSent:\t" + sent + "\nLost:\t" + lost + "\nAverage delay(ms):\t" + average
				+ "\nRSSI:\t" + RSSI;
	}
}
