/*
 * Builds a test's report as one JSON text and maps a probe number to its display name. Gson writes
 * each result as JSON text, which org.json parses back so that the items nest as objects rather
 * than as strings.
 */
package com.lorvavia.prop.vos.result;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.lorvavia.testerlib.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds a test's report: {"probe":N, "apMac":..., "testTime":..., "testResult":[items]}, each item
 * a result object under its field names so that the log view reads it back into the same class.
 */
public class ReportTool {

	public static String build(Context context, int probe, List results) {
		// The WifiManager comes from the application context; a null connection info leaves apMac
		// null, and it is written as an empty string below.
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		String apMac = info == null ? null : info.getBSSID();
		Gson gson = new Gson();
		try {
			JSONArray items = new JSONArray();
			for (Object result : results)
				items.put(new JSONObject(gson.toJson(result)));
			JSONObject report = new JSONObject();
			report.put("probe", probe);
			report.put("apMac", apMac == null ? "" : apMac);
			// Seconds precision in the default time zone; the US locale keeps the digits ASCII.
			report.put("testTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			report.put("testResult", items);
			return report.toString();
		} catch (JSONException e) {
			// JSONException is checked, so it is rethrown unchecked and callers need not handle
			// it.
			throw new IllegalArgumentException(e);
		}
	}

	public static String getProbeName(Context context, int probe) {
		int res;
		switch (probe) {
		case 1: res = R.string.probe_ping; break;
		case 2: res = R.string.probe_ftp_upload; break;
		case 3: res = R.string.probe_ftp_download; break;
		case 4: res = R.string.probe_http; break;
		case 5: res = R.string.probe_ap_association; break;
		case 6: res = R.string.probe_ap_info; break;
		case 7: res = R.string.probe_web_login; break;
		case 8: res = R.string.probe_map_dot; break;
		case 10: res = R.string.probe_peap; break;
		// Numbers without a case, such as 9, fall back to the number itself, so probe 9 gives "9".
		default: return String.valueOf(probe);
		}
		return context.getString(res);
	}
}
