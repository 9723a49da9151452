/*
 * Public constants for the analyzer's two toast message strings.
 */
package com.lorvavia.analyzerlib;

public final class StringRes {
	public static final int snifferNotConnected = R.string.snifferNotConnected;
	public static final int analyzerAddressSaved = R.string.analyzerAddressSaved;
}
