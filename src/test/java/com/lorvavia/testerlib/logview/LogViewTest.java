/*
 * Robolectric tests of the saved report list and the report analysis screen. Before each test, a
 * TestManager is built and the report folder is emptied. save() writes results through ReportTool
 * and ReportLoader, then gives back the "name@@second" key that LogAnalyseListFragment takes in
 * its report_filename array. The ping, http and ftpUp helpers fill just the fields the analysis
 * reads. rows() waits for the analysis progress bar to go away and flattens every row after the
 * header. The tests cover listing, deleting by long press, pass rates and delays against their
 * indexes, the raw view, and leaving while reports are still being read.
 */
package com.lorvavia.testerlib.logview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavia.TestHost;
import com.lorvavia.prop.vos.result.FtpResult;
import com.lorvavia.prop.vos.result.HttpResult;
import com.lorvavia.prop.vos.result.PingResult;
import com.lorvavia.prop.vos.result.ReportTool;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.testerlib.ViewIds;
import com.lorvavia.util.TestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogViewTest {
	private Application app;

	@Before
	public void clearReports() {
		app = RuntimeEnvironment.getApplication();
		new TestManager(app);
		// listFiles returns null when the folder does not exist yet, so there is then nothing to
		// delete.
		File[] old = new File(TestManager.getReportDir()).listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
	}

	// As the ping and HTTP screens save their results on leaving
	private String save(String name, int probe, List results) {
		// The probe picks the test type: 1 is ping, 4 is HTTP and 2 is FTP upload, as the analysis
		// rows show.
		ReportLoader.save(TestManager.getReportDir(), name, ReportTool.build(app, probe, results));
		for (Pair<String, String> p : ReportLoader.listReports())
			if (p.first.equals(name))
				return p.first + "@@" + p.second;
		// No listed report with this name means the save failed.
		throw new AssertionError(name);
	}

	private static PingResult ping(int sent, int lost, double average) {
		PingResult r = new PingResult();
		r.sent = sent;
		r.lost = lost;
		r.average = average;
		return r;
	}

	private static HttpResult http(int code, long delay) {
		HttpResult r = new HttpResult();
		r.result = code;
		r.total_delay = delay;
		r.url = "http://127.0.0.1/";
		return r;
	}

	private static FtpResult ftpUp(long bytes, double seconds) {
		FtpResult r = new FtpResult();
		// Type 1 is an upload; the analysis reports it under FTP Upload.
		r.testType = 1;
		r.fileSize = bytes;
		r.totalDelay = seconds;
		return r;
	}

	private static Fragment shown(Activity activity) {
		return activity.getFragmentManager().findFragmentById(TestHost.CONTAINER);
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) shown(activity).getView().findViewById(id);
	}

	/** Waits for the analysis and gives its rows as "name|index|value|pass". */
	private static List<String> rows(Activity activity) {
		View progress = shown(activity).getView().findViewById(ViewIds.progressBar);
		// The progress bar is hidden only when the analysis has finished; waits up to 5 s.
		TestHost.idleUntil(() -> progress.getVisibility() == View.GONE, 5000);
		ListView rows = list(activity, ViewIds.analyseList);
		List<String> out = new ArrayList<String>();
		// Starts at 1 to skip the list's header row.
		for (int i = 1; i < rows.getCount(); i++) {
			Map m = (Map) rows.getItemAtPosition(i);
			out.add(m.get("item_name") + "|" + m.get("item_index") + "|" + m.get("item_value") + "|" + m.get("item_pass"));
		}
		return out;
	}

	@Test
	public void savedReportsListedAnalysedAndShownRaw() {
		save("ping", 1, Arrays.asList(ping(4, 0, 12.5)));
		HttpResult ok = http(0, 1500), failed = http(1, 30000);
		save("http", 4, Arrays.asList(ok, failed));

		Activity activity = TestHost.host(new LogFileListFragment());
		ListView files = list(activity, ViewIds.fileList);
		assertEquals(3, files.getCount()); // the header and two reports
		// The two reports may be listed in either order, so the ping row is found by name.
		int pingRow = "ping".equals(((Map) files.getItemAtPosition(1)).get("Name")) ? 1 : 2;
		// The Time column holds a value that starts with the report name.
		assertTrue(((String) ((Map) files.getItemAtPosition(pingRow)).get("Time")).startsWith("ping_"));

		// A long press deletes the ping report after the confirm
		files.getOnItemLongClickListener().onItemLongClick(files, null, pingRow, 0);
		TestHost.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle();
		assertEquals(2, files.getCount());
		assertEquals("http", ((Map) files.getItemAtPosition(1)).get("Name"));

		files.performItemClick(null, 1, 0);
		TestHost.idle();
		// One of the two HTTP results passed: 50% against an index of 97 fails. The delay counts
		// only the passed result, 1500 ms = 1.500 s against 8 s, so it passes.
		assertEquals(Arrays.asList("HTTP pass rate(%)|97|50|\u00d7", "HTTPDelay|8|1.500|\u221a"), rows(activity));
		ListView analysis = list(activity, ViewIds.analyseList);
		TextView mark = (TextView) analysis.getAdapter().getView(1, null, analysis).findViewById(ViewIds.itemPass);
		// A failing mark is drawn in red.
		assertEquals(Color.RED, mark.getCurrentTextColor());

		// Clicking an analysis row opens the raw text of its report: the item name, then each
		// result's toString on its own line.
		analysis.performItemClick(null, 2, 0);
		TestHost.idle();
		String text = ((TextView) shown(activity).getView().findViewById(ViewIds.logDetailText)).getText().toString();
		assertTrue(text, text.startsWith("Test Item Name:\tHTTP\n"));
		assertTrue(text, text.contains(ok + "\n" + failed + "\n"));
	}

	@Test
	public void leavingWhileTheReportsAreReadShowsNoRows() throws Exception {
		LogAnalyseListFragment analysis = new LogAnalyseListFragment();
		Bundle args = new Bundle();
		args.putStringArray("report_filename", new String[] { save("http", 4, Arrays.asList(http(0, 1500))) });
		analysis.setArguments(args);
		// An empty fragment only hosts the activity; the analysis is then added and removed at
		// once, before its read finishes.
		Activity activity = TestHost.host(new Fragment());
		activity.getFragmentManager().beginTransaction().add(TestHost.CONTAINER, analysis).commitNow();
		activity.getFragmentManager().beginTransaction().remove(analysis).commitNow();
		// Gives the background read about 1 s of real time and runs anything it posts.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			TestHost.idle();
		}
		// Results that arrive after leaving add no rows.
		assertEquals(0, analysis.reportAdapter.getCount());
	}

	@Test
	public void passRateDelayAndThroughputAgainstTheirIndexes() {
		// 97 of 100 packets is the index itself; an average of 100 ms is not below 100 ms
		String ping = save("ping", 1, Arrays.asList(ping(97, 3, 100)));
		// 29 of 30 is 96.67 %, cut to 96; 2500 ms is 2.5 s against 8 s
		List<HttpResult> https = new ArrayList<HttpResult>();
		for (int i = 0; i < 30; i++)
			https.add(http(i == 0 ? 1 : 0, 2500));
		String http = save("http", 4, https);
		// 400 kB in 4 s in all: 100 kBps against 200, whatever each transfer's own speed
		String ftp = save("ftpup", 2, Arrays.asList(ftpUp(300 * 1024, 1), ftpUp(100 * 1024, 3)));

		LogAnalyseListFragment analysis = new LogAnalyseListFragment();
		Bundle args = new Bundle();
		args.putStringArray("report_filename", new String[] { "report_filename", ping, http, ftp });
		analysis.setArguments(args);
		Activity activity = TestHost.host(analysis);
		// FTP download has no counted run, so it has no rows
		assertEquals(Arrays.asList("Ping pass rate(%)|97|97|\u221a", "Ping Delay(mS)|100|100|\u00d7",
				"HTTP pass rate(%)|97|96|\u00d7", "HTTPDelay|8|2.500|\u221a",
				"FTP Upload pass rate(%)|100|100|\u221a", "FTP Upload Throughput(kBps)|200|100.0|\u00d7"), rows(activity));
	}
}
