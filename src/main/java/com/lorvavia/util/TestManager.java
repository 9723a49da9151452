/*
 * Turns the default shared preferences into prop objects and plan value arrays, and holds run
 * flags that workers and screens share as statics. The getters reach the preferences through a
 * static context, so the constructor must run once before any of them, static ones included. Props
 * get typed fields, with counts and ports parsed to Integer. The value arrays stay raw strings
 * laid out in TestItemConfigs' order.
 */
package com.lorvavia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvavia.prop.vos.ApProp;
import com.lorvavia.prop.vos.FtpProp;
import com.lorvavia.prop.vos.FtpServerProp;
import com.lorvavia.prop.vos.HttpProp;
import com.lorvavia.prop.vos.LogUpLoadProp;
import com.lorvavia.prop.vos.PingProp;
import com.lorvavia.prop.vos.TPUploadProp;
import com.lorvavia.prop.vos.TesterManageProp;
import com.lorvavia.prop.vos.WebAuthProp;
import com.lorvavia.testplan.TestItemConfigs;

/**
 * Tester settings and shared run state. Each prop getter builds a new prop from the current
 * default preferences, so a caller may change its counts freely.
 */
public class TestManager {
	/**
	 * Volatile so a flag set on one thread is seen by the others without locking.
	 */
	public static volatile boolean pingRunning, pingCancelled, peapRunning, testRunning, stopRequested, instantMode, firstStartApp;
	/** Set by the PEAP worker while it is inside a run. */
	public static volatile boolean busy;
	public static int brandLogoRes;
	public static String upgradeTarget;
	public static String[] scriptFiles;
	public static CharSequence[] scriptEntries = new CharSequence[0];

	private static Context context;

	public TestManager(Context c) {
		// The application context outlives any activity, so the static field holds no screen.
		context = c.getApplicationContext();
	}

	/**
	 * Fetched on each call, so the next getter sees a changed setting.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static String text(String key) {
		// A missing key gives "" rather than null.
		return prefs().getString(key, "");
	}

	// Counts come from EditTextPreferences, so they are strings
	private static Integer count(String key, String def) {
		// Only a missing key takes def. A stored "" or non-digit text makes Integer.valueOf throw
		// NumberFormatException, and " 4 " gives 4 after trim.
		return Integer.valueOf(prefs().getString(key, def).trim());
	}

	public static HttpProp getHttpProp() {
		HttpProp p = new HttpProp();
		p.indexUrl = text("config_http_url");
		p.count = count("config_http_count", "1");
		return p;
	}

	public static FtpProp getFtpProp() {
		FtpProp p = new FtpProp();
		p.ftpAddress = text("config_ftp_address");
		p.uploadFilePath = text("config_ftp_up_path");
		p.downloadFilePath = text("config_ftp_down_path");
		p.ftpUpCount = count("config_ftp_up_count", "1");
		p.ftpDownCount = count("config_ftp_down_count", "1");
		p.ftpPort = count("config_ftp_port", "21");
		p.ftpUser = prefs().getString("config_ftp_user", "anonymous");
		p.ftpPassword = text("config_ftp_password");
		return p;
	}

	public static WebAuthProp getWebAuthProp() {
		WebAuthProp p = new WebAuthProp();
		p.username = text("config_auth_username");
		p.password = text("config_auth_password");
		p.count = count("config_auth_count", "1");
		p.url = prefs().getString("config_auth_url", "http://www.baidu.com");
		return p;
	}

	public static String getScriptFolder() {
		return text("config_auth_select_script");
	}

	public static boolean isReportEnabled() {
		return prefs().getBoolean("config_report_enable", true);
	}

	public static String getReportDir() {
		return Paths.LOG_DIR;
	}

	public PingProp getPingProp() {
		PingProp p = new PingProp();
		p.url = text("config_ping_url");
		p.count = count("config_ping_count", "4");
		return p;
	}

	public ApProp getApProp() {
		ApProp p = new ApProp();
		p.apSSID = text("config_peap_ssid");
		p.count = count("config_peap_count", "1");
		return p;
	}

	public TPUploadProp getUploadProp() {
		// Upload and plan listing share the plan folder key, with default "/testplan".
		return server(new TPUploadProp(), "config_server_plan_dir", "/testplan");
	}

	public TesterManageProp getManageProp() {
		return server(new TesterManageProp(), "config_server_plan_dir", "/testplan");
	}

	public LogUpLoadProp getLogUploadProp() {
		return server(new LogUpLoadProp(), "config_server_log_dir", "/log");
	}

	public boolean isBusy() {
		return busy;
	}

	// The tester server: plans and logs go to its folders
	private static <T extends FtpServerProp> T server(T p, String dirKey, String dir) {
		p.host = text("config_server_host");
		p.port = count("config_server_port", "21");
		p.user = prefs().getString("config_server_user", "anonymous");
		p.password = text("config_server_password");
		// Only the folder key and its default differ between callers.
		p.remoteDir = prefs().getString(dirKey, dir);
		return p;
	}

	// Plan item values from the settings, in TestItemConfigs' order; one with no setting keeps its default
	private static String[] values(String[] defaults, String... keys) {
		// Cloned so the shared default arrays in TestItemConfigs are never changed.
		String[] values = defaults.clone();
		// A null key keeps the default; stored values are returned untrimmed and unparsed.
		for (int i = 0; i < keys.length; i++)
			if (keys[i] != null)
				values[i] = prefs().getString(keys[i], values[i]);
		return values;
	}

	public String[] getApValues() {
		return values(TestItemConfigs.apDefaultValues, "config_peap_ssid", "config_peap_count");
	}

	public String[] getWebValues() {
		return values(TestItemConfigs.webDefaultValues, "config_auth_username", "config_auth_password", "config_auth_count");
	}

	public String[] getPingValues() {
		return values(TestItemConfigs.pingDefaultValues, "config_ping_url", "config_ping_count");
	}

	public String[] getHttpValues() {
		return values(TestItemConfigs.httpDefaultValues, "config_http_url", "config_http_count");
	}

	public String[] getFtpUploadValues() {
		// The null key keeps Remote dir at its default "/"; with nothing stored, the result equals
		// ftpUploadDefaultValues.
		return values(TestItemConfigs.ftpUploadDefaultValues, "config_ftp_user", "config_ftp_password", "config_ftp_port", null, "config_ftp_up_count",
				"config_ftp_up_path", "config_ftp_down_path", "config_ftp_address");
	}

	public String[] getFtpDownloadValues() {
		// Same as the upload list, except that index 4 reads the download count.
		return values(TestItemConfigs.ftpDownloadDefaultValues, "config_ftp_user", "config_ftp_password", "config_ftp_port", null, "config_ftp_down_count",
				"config_ftp_up_path", "config_ftp_down_path", "config_ftp_address");
	}

	public String[] getBaseConfigValues() {
		// No settings back the base values, so these are always the defaults, cloned for the
		// caller.
		return TestItemConfigs.baseConfigDefaultValues.clone();
	}
}
