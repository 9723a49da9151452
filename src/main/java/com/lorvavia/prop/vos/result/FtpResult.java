/*
 * Carries one FTP round's outcome, which FtpTask fills and FtpHandler shows as a row.
 */
package com.lorvavia.prop.vos.result;

import java.io.Serializable;

public class FtpResult implements Serializable {
	public int result;
	/** 0 download, 1 upload */
	public int testType;
	public long fileSize;
	/** seconds */
	public double totalDelay;
	/**
	 * FtpTask sets this to bytes / 1024 / seconds, or 0 when the delay is 0.
	 */
	public double averagespeed;
	public int RSSI;
	public String causeType;

	@Override
	public String toString() {
		// Any testType other than 1 prints as Down.
		return "Result:\t" + result + "\nType:\t" + (testType == 1 ? "Up" : "Down") + "\nFile size(B):\t" + fileSize
				+ "\nTotal delay(s):\t" + totalDelay + "\nAverage speed(kBps):\t" + averagespeed + "\nRSSI:\t" + RSSI
				+ "\nCause:\t" + causeType;
	}
}
