/*
 * Exposes the filter spinner's string-array resource id as a public constant.
 */
package com.lorvavia.analyzerlib;

public final class ArrayRes {
	public static final int staFilterOptions = R.array.staFilterOptions;
}
