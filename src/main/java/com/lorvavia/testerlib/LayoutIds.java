/*
 * Re-exports the library's layout resource ids as public constants, so code in other packages can
 * inflate these layouts through one class by a single name each.
 */
package com.lorvavia.testerlib;

/**
 * Each field copies one R.layout value; some keep the resource's snake_case name while others use
 * a camelCase form, so find the layout file by the right-hand side, not the field name.
 */
public final class LayoutIds {
	/**
	 * A layout added under res/layout needs its own line here before other packages can reach it
	 * through this class.
	 */
	public static final int card_info_item = R.layout.card_info_item;
	public static final int fragment_auth_test = R.layout.fragment_auth_test;
	public static final int fragment_ftp_test = R.layout.fragment_ftp_test;
	public static final int gridItem = R.layout.grid_item;
	public static final int itemDelFragment = R.layout.item_del_fragment;
	public static final int itemDelRow = R.layout.item_del_row;
	public static final int itemDetailsFragment = R.layout.item_details_fragment;
	public static final int itemDetailsRow = R.layout.item_details_row;
	public static final int item_auth_result = R.layout.item_auth_result;
	public static final int item_ftp_result = R.layout.item_ftp_result;
	public static final int local_plan_item = R.layout.local_plan_item;
	public static final int logAnalyseItem = R.layout.log_analyse_item;
	public static final int logAnalyseList = R.layout.log_analyse_list;
	public static final int logDetailView = R.layout.log_detail_view;
	public static final int logFileItem = R.layout.log_file_item;
	public static final int logFileList = R.layout.log_file_list;
	public static final int peap_result_item = R.layout.peap_result_item;
	public static final int peap_test = R.layout.peap_test;
	public static final int ping_test = R.layout.ping_test;
	public static final int planItemMainFragment = R.layout.plan_item_main_fragment;
	public static final int planItemRow = R.layout.plan_item_row;
	public static final int planListFragment = R.layout.plan_list_fragment;
	public static final int planListRow = R.layout.plan_list_row;
	public static final int plan_delete = R.layout.plan_delete;
	public static final int plan_delete_item = R.layout.plan_delete_item;
	public static final int plan_download = R.layout.plan_download;
	public static final int testMainFragment = R.layout.test_main_fragment;
	public static final int tester_tabs = R.layout.tester_tabs;
	public static final int uploadFragment = R.layout.upload_fragment;
	public static final int uploadRow = R.layout.upload_row;
	public static final int web_auth = R.layout.web_auth;
}
