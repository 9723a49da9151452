package com.lorvavia.testplan;

/**
 * The value names and defaults of each plan item type. Readers take some values at fixed
 * positions (the count, the host), so the order here is the file's order.
 */
public class TestItemConfigs {
	public static final String[] apItemNames = { "SSID", "Count" };
	public static final String[] apDefaultValues = { "", "1" };

	public static final String[] webItemNames = { "Username", "Password", "Count" };
	public static final String[] webDefaultValues = { "", "", "1" };

	public static final String[] pingItemNames = { "Host", "Count" };
	public static final String[] pingDefaultValues = { "127.0.0.1", "4" };

	public static final String[] httpItemNames = { "URL", "Count" };
	public static final String[] httpDefaultValues = { "http://127.0.0.1/", "1" };

	public static final String[] ftpUploadItemNames = { "User", "Password", "Port", "Remote dir", "Count", "Upload file", "Download file", "Server" };
	public static final String[] ftpUploadDefaultValues = { "anonymous", "", "21", "/", "1", "", "", "127.0.0.1" };

	public static final String[] ftpDownloadItemNames = ftpUploadItemNames;
	public static final String[] ftpDownloadDefaultValues = ftpUploadDefaultValues;

	public static final String[] baseConfigItemNames = { "Passes", "Delay s" };
	public static final String[] baseConfigDefaultValues = { "1", "5" };
}
