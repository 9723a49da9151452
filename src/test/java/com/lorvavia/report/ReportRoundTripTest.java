/*
 * Checks that an HTTP report survives being saved, listed and read back. The report folder is
 * emptied, a report for two HttpResult items is built with ReportTool and saved under the name
 * http. It is then read through LogFileReader, its fields are checked, and each item is compared
 * after a Gson round trip.
 */
package com.lorvavia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Pair;

import com.google.gson.Gson;
import com.lorvavia.prop.vos.result.HttpResult;
import com.lorvavia.prop.vos.result.ReportTool;
import com.lorvavia.util.LogFileReader;
import com.lorvavia.util.TestManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportRoundTripTest {

	/**
	 * RSSI is fixed at -61, so the items differ only in code, delay, speed and URL.
	 */
	private static HttpResult result(int code, long delay, double speed, String url) {
		HttpResult r = new HttpResult();
		r.result = code;
		r.total_delay = delay;
		r.homepage_speed = speed;
		r.url = url;
		r.RSSI = -61;
		return r;
	}

	@Test
	public void reportSavedListedAndReadBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new TestManager(app);
		// listFiles returns null for a missing folder, hence the null check.
		File[] old = new File(TestManager.getReportDir()).listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		assertEquals(0, ReportLoader.listReports().size());

		// The second item has no URL: the report must still hold it, without a null value
		List results = Arrays.asList(result(0, 1500, 12.5, "http://127.0.0.1/"), result(1, 30000, 0, null));
		// Probe 4 is the value that getProbeName maps to HTTP further down.
		ReportLoader.save(TestManager.getReportDir(), "http", ReportTool.build(app, 4, results));

		List<Pair<String, String>> files = ReportLoader.listReports();
		assertEquals(1, files.size());
		assertEquals("http", files.get(0).first);
		// The log view hands the array key on first; it is no report entry
		assertNull(LogFileReader.readReports("report_filename"));
		// readReports takes the listed type and file name joined by @@.
		ArrayList<Pair<String, String>> reports = LogFileReader.readReports(files.get(0).first + "@@" + files.get(0).second);
		assertEquals(1, reports.size());
		assertEquals("http", reports.get(0).first);

		JSONObject report = new JSONObject(reports.get(0).second);
		assertEquals(4, report.getInt("probe"));
		assertEquals("HTTP", ReportTool.getProbeName(app, report.getInt("probe")));
		// The log view reads each key with getString, which throws on a missing one
		report.getString("apMac");
		// Only the length of testTime is fixed here: 19 characters.
		assertEquals(19, report.getString("testTime").length());
		JSONArray items = report.getJSONArray("testResult");
		assertEquals(2, items.length());
		for (int i = 0; i < 2; i++) {
			HttpResult sent = (HttpResult) results.get(i);
			assertEquals(sent.result, items.getJSONObject(i).getInt("result"));
			// Each item is parsed back into an HttpResult and compared by toString, which also
			// covers item 1 with its null URL.
			HttpResult back = new Gson().fromJson(items.getJSONObject(i).toString(), HttpResult.class);
			assertEquals(sent.toString(), back.toString());
		}
	}
}
