/*
 * Public constants that mirror the analyzer's R.id view ids.
 */
package com.lorvavia.analyzerlib;

// cardInfoName and cardInfoValue are the ids of card_info_item, the name/value row the ping screen also uses.
public final class IdRes {
	public static final int bssTitle = R.id.bssTitle;
	public static final int cardInfoList = R.id.cardInfoList;
	public static final int cardInfoName = R.id.card_info_name;
	public static final int cardInfoValue = R.id.card_info_value;
	public static final int channelSpinner = R.id.channelSpinner;
	public static final int hiddenButton = R.id.hiddenButton;
	public static final int joinButton = R.id.joinButton;
	public static final int loadingProgress = R.id.loadingProgress;
	public static final int scanButton = R.id.scanButton;
	/**
	 * staChannel, staIp, staMac and staRssi are the station row fields that StationListAdapter
	 * binds.
	 */
	public static final int staChannel = R.id.staChannel;
	public static final int staCount = R.id.staCount;
	public static final int staFilterSpinner = R.id.staFilterSpinner;
	public static final int staIp = R.id.staIp;
	public static final int staList = R.id.staList;
	public static final int staMac = R.id.staMac;
	public static final int staRssi = R.id.staRssi;
	public static final int statusText = R.id.statusText;
	/**
	 * siteList, the three site fields and allStaButton are HomeFragment's views.
	 */
	public static final int siteList = R.id.siteList;
	public static final int siteSsid = R.id.siteSsid;
	public static final int siteBssid = R.id.siteBssid;
	public static final int siteChannel = R.id.siteChannel;
	public static final int allStaButton = R.id.allStaButton;
	/**
	 * The address field, save button and fragment container used by VusSettingDialog.
	 */
	public static final int analyzerAddress = R.id.analyzerAddress;
	public static final int saveButton = R.id.saveButton;
	public static final int cardContainer = R.id.cardContainer;
}
