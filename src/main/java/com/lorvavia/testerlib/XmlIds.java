/*
 * Gives code outside the resource class fixed names for the preference and header XML files; each
 * field only copies an R.xml id.
 */
package com.lorvavia.testerlib;

public final class XmlIds {
	public static final int all_test_preferences = R.xml.all_test_preferences;
	public static final int auth_test_preferences = R.xml.auth_test_preferences;
	public static final int ftp_test_preferences = R.xml.ftp_test_preferences;
	public static final int http_test_preferences = R.xml.http_test_preferences;
	public static final int peap_test_headers = R.xml.peap_test_headers;
	public static final int peap_test_preferences = R.xml.peap_test_preferences;
	public static final int ping_test_preferences = R.xml.ping_test_preferences;
	public static final int seventh_section_preferences = R.xml.seventh_section_preferences;
	public static final int sixth_section_preferences = R.xml.sixth_section_preferences;
	/**
	 * The only field whose name differs from its resource: test_index_config is exposed as
	 * testIndexConfig.
	 */
	public static final int testIndexConfig = R.xml.test_index_config;
}
