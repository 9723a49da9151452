/*
 * Holds one result code and prints it as a tab-separated "Result:" line.
 */
package com.lorvavia.prop.vos.result;

public class DotInfoResult {
	public int result;

	@Override
	public String toString() {
		return "Result:\t" + result;
	}
}
