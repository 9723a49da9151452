/*
 * Runs PingTestFragment against loopback and against an unresolvable name. run() stores the target
 * and count in preferences, hosts the fragment, clicks Start and waits up to 20 s for
 * TestManager.pingRunning to fall. The first test checks the reply lines, the chart series, the
 * info rows and the report saved when the fragment is removed. The second checks that a name in
 * the reserved .invalid domain, which never resolves, ends with a failed result and nothing sent.
 */
package com.lorvavia.testerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.lorvavia.TestHost;
import com.lorvavia.prop.vos.result.PingResult;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.LogFileReader;
import com.lorvavia.util.TestManager;

import org.achartengine.GraphicalView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PingTestFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept from run() so a test can remove the fragment and trigger the report save.
	 */
	private Activity activity;

	private PingTestFragment run(String target, String count) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("config_ping_url", target).putString("config_ping_count", count).commit();
		PingTestFragment fragment = new PingTestFragment();
		activity = TestHost.host(fragment);
		fragment.startButton.performClick();
		TestHost.idleUntil(() -> !TestManager.pingRunning, 20000);
		return fragment;
	}

	@Test
	public void pingsTheTargetChartsRepliesAndSavesAReport() throws Exception {
		// -57 dBm from the shadowed connection info should appear unchanged in the "RSSI (dBm)"
		// row.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(-57);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		new TestManager(app);
		File[] old = new File(TestManager.getReportDir()).listFiles();
		if (old != null)
			for (File f : old)
				f.delete();

		PingTestFragment fragment = run("127.0.0.1", "3");

		// A count of 3 gives three status lines, one "Reply from" per echo, and three points in
		// the chart's first series.
		String[] lines = fragment.statusView.getText().toString().split("\n");
		assertEquals(3, lines.length);
		for (String line : lines)
			assertTrue(line, line.startsWith("Reply from 127.0.0.1: time="));
		// The chart view is the first child added to the ping_chart container.
		GraphicalView chart = (GraphicalView) ((ViewGroup) fragment.getView().findViewById(ViewIds.ping_chart)).getChildAt(0);
		assertEquals(3, chart.dataset.getSeries().get(0).getValues().size());
		// Info rows are name/value maps, folded into one map so each field can be looked up by its
		// label.
		Map<String, String> summary = new HashMap<String, String>();
		for (Object row : fragment.infoRows)
			summary.put((String) ((Map) row).get("cardInfoName"), (String) ((Map) row).get("cardInfoValue"));
		assertEquals("127.0.0.1", summary.get("Target"));
		assertEquals("3", summary.get("Sent"));
		assertEquals("0", summary.get("Lost"));
		assertEquals("-57", summary.get("RSSI (dBm)"));
		// After the run the button shows the start label again.
		assertEquals(app.getString(StringIds.start_test), fragment.startButton.getText().toString());

		// Leaving the screen saves the probe-1 report
		activity.getFragmentManager().beginTransaction().remove(fragment).commit();
		activity.getFragmentManager().executePendingTransactions();
		List<android.util.Pair<String, String>> files = ReportLoader.listReports();
		assertEquals(1, files.size());
		JSONObject report = new JSONObject(LogFileReader.readReports("ping@@" + files.get(0).second).get(0).second);
		assertEquals(1, report.getInt("probe"));
		assertEquals(3, report.getJSONArray("testResult").getJSONObject(0).getInt("sent"));
	}

	@Test
	public void unknownHostEndsTheRunWithFailure() {
		PingTestFragment fragment = run("no-such-host.invalid", "2");

		// The first reply row holds the failure: result 1 with 0 sent, and no reply line reaches
		// the status view.
		PingResult result = (PingResult) fragment.replyRows.get(0);
		assertEquals(1, result.result);
		assertEquals(0, result.sent);
		assertEquals("", fragment.statusView.getText().toString());
	}
}
