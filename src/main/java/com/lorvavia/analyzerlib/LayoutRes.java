/*
 * Public constants for the analyzer's layouts. home and siteItem back HomeFragment, staItem the
 * station rows, and vusSetting the settings activity.
 */
package com.lorvavia.analyzerlib;

public final class LayoutRes {
	public static final int allStaInfo = R.layout.all_sta_info;
	public static final int cardInfo = R.layout.card_info;
	public static final int cardInfoItem = R.layout.card_info_item;
	public static final int perBssDetail = R.layout.per_bss_detail;
	public static final int staItem = R.layout.sta_item;
	public static final int home = R.layout.home;
	public static final int siteItem = R.layout.site_item;
	public static final int vusSetting = R.layout.vus_setting;
}
