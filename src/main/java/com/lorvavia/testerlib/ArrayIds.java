/*
 * Republishes three array resource ids as public constants.
 */
package com.lorvavia.testerlib;

public final class ArrayIds {
	public static final int ftp_header_titles = R.array.ftp_header_titles;
	public static final int mainMenuItems = R.array.mainMenuItems;
	public static final int testItemTypes = R.array.testItemTypes;
}
