/*
 * Orders scan results by signal level, highest first; comparing b with a reverses Integer.compare.
 */
package com.lorvavia.testerlib;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/** Strongest AP first. */
class ScanResultComparator implements Comparator<ScanResult> {

	@Override
	public int compare(ScanResult a, ScanResult b) {
		return Integer.compare(b.level, a.level);
	}
}
