/*
 * Gathers drawable resource ids from R under short constant names, eight numbered grid icons and
 * two header backgrounds, so that other code can reach these images through one class.
 */
package com.lorvavia.testerlib;

public final class DrawableIds {
	public static final int gridIcon1 = R.drawable.grid_icon1;
	public static final int gridIcon2 = R.drawable.grid_icon2;
	public static final int gridIcon3 = R.drawable.grid_icon3;
	public static final int gridIcon4 = R.drawable.grid_icon4;
	public static final int gridIcon5 = R.drawable.grid_icon5;
	public static final int gridIcon6 = R.drawable.grid_icon6;
	public static final int gridIcon7 = R.drawable.grid_icon7;
	public static final int gridIcon8 = R.drawable.grid_icon8;
	public static final int headerBackground = R.drawable.header_background;
	public static final int listHeaderBackground = R.drawable.list_header_background;
}
