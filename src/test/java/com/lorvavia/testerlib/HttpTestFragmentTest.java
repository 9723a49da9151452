/*
 * Drives HttpTestFragment under Robolectric against an HttpServer from TestHost, with the URL and
 * run count written to default shared preferences by settings() before the fragment is hosted.
 * Each run starts with a Start click and a wait until the fragment's WebView has been asked to
 * load the URL. From there the test plays the WebView callbacks itself, because Robolectric's
 * shadow WebView only records the request and never loads a page. The checks cover the result
 * rows, the report written when the fragment is removed, a result that lands after removal, rows
 * and a running test kept across recreation, and the notice when more than one run is asked for.
 */
package com.lorvavia.testerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lorvavia.TestHost;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.LogFileReader;
import com.lorvavia.util.TestManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpTestFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * commit() writes synchronously, so both values are stored before the caller hosts a fragment;
	 * the count is kept as text, as in every call here.
	 */
	private void settings(String url, String count) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("config_http_url", url).putString("config_http_count", count).commit();
	}

	@Test
	public void loadsThePageMeasuresItAndSavesAReport() throws Exception {
		String page = "<html><body>loopback page</body></html>";
		// The server answers at /index.html and is stopped in finally, so a failing assertion does
		// not leave it bound for the next test.
		HttpServer server = TestHost.http("/index.html", page);
		try {
			String url = TestHost.url(server, "/index.html");
			settings(url, "1");
			// TestManager is constructed with the application before its static report directory
			// is read.
			new TestManager(app);
			// Old reports are deleted so the later listReports check can expect exactly one file;
			// listFiles gives null when the directory does not exist yet, hence the check.
			File[] old = new File(TestManager.getReportDir()).listFiles();
			if (old != null)
				for (File f : old)
					f.delete();
			HttpTestFragment fragment = new HttpTestFragment();
			// The returned activity is kept so the fragment can be removed through its
			// FragmentManager at the end.
			Activity activity = TestHost.host(fragment);

			fragment.startButton.performClick();
			ShadowWebView web = shadowOf(fragment.webView);
			// Starting the load is asynchronous after the click, so the test polls for up to 10000
			// ms until the shadow has recorded a URL.
			TestHost.idleUntil(() -> web.getLastLoadedUrl() != null, 10000);
			assertEquals(url, web.getLastLoadedUrl());
			assertFalse(fragment.startButton.isEnabled());
			// The host's part: the WebView's callbacks for the loaded page
			web.getWebViewClient().onPageStarted(fragment.webView, url, null);
			// Progress 100 is what the later progressBar assertion expects; the three calls keep
			// the order a real page load gives.
			web.getWebChromeClient().onProgressChanged(fragment.webView, 100);
			web.getWebViewClient().onPageFinished(fragment.webView, url);
			// running falls to false once the single configured run has finished, after which the
			// rows and summary are final.
			TestHost.idleUntil(() -> !fragment.testRunner.running, 10000);

			assertEquals(1, fragment.displayItems.size());
			Map row = (Map) fragment.displayItems.get(0);
			assertEquals("1", row.get("HTTPTEST_ITEM_ID"));
			assertEquals(app.getString(R.string.result_success), row.get("HTTPTEST_RESULT_DESC"));
			// The page is plain ASCII, so its size equals page.length(): 6 + 6 + 13 + 7 + 7 = 39.
			assertEquals(String.valueOf(page.length()), row.get("HTTPTEST_PAGE_SIZE"));
			assertEquals(url, row.get("HTTPTEST_URL"));
			assertEquals(100, fragment.progressBar.getProgress());
			assertTrue(fragment.summaryText.getText().toString().startsWith("Average delay"));
			assertTrue(fragment.startButton.isEnabled());

			// executePendingTransactions removes the fragment synchronously, and that removal is
			// what writes the report listed below.
			activity.getFragmentManager().beginTransaction().remove(fragment).commit();
			activity.getFragmentManager().executePendingTransactions();
			List<android.util.Pair<String, String>> files = ReportLoader.listReports();
			assertEquals(1, files.size());
			// readReports takes "http@@" plus the file part of the pair; the first report's JSON
			// text is the second element of the first pair it returns.
			JSONObject report = new JSONObject(LogFileReader.readReports("http@@" + files.get(0).second).get(0).second);
			assertEquals(4, report.getInt("probe"));
			assertEquals(page.length(), report.getJSONArray("testResult").getJSONObject(0).getInt("page_size"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void leavingWhileThePageLoadsDropsTheLateResult() throws Exception {
		HttpServer server = TestHost.http("/", "<html></html>");
		try {
			settings(TestHost.url(server, "/"), "1");
			HttpTestFragment fragment = new HttpTestFragment();
			Activity activity = TestHost.host(fragment);
			fragment.startButton.performClick();
			TestHost.idleUntil(() -> shadowOf(fragment.webView).getLastLoadedUrl() != null, 10000);

			// The fragment is removed while its page is still loading, since no WebView callback
			// has been played yet.
			activity.getFragmentManager().beginTransaction().remove(fragment).commit();
			activity.getFragmentManager().executePendingTransactions();
			// The page ends after the screen is gone: the worker posts its result and DONE
			fragment.testRunner.done = true;
			// testThread is static, so the worker stays reachable after the fragment is gone; join
			// waits up to 5000 ms for it to end.
			HttpTestFragment.testThread.join(5000);
			// Idling runs what the worker posted to the main looper; the list must stay empty, so
			// the late result is dropped.
			TestHost.idle();
			assertTrue(fragment.displayItems.isEmpty());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRotationKeepsTheRowsAndRestartsARunningTestOnce() throws Exception {
		HttpServer server = TestHost.http("/", "<html></html>");
		try {
			String url = TestHost.url(server, "/");
			settings(url, "1");
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("config_report_enable", false).commit();
			HttpTestFragment fragment = new HttpTestFragment();
			TestHost.host(fragment);
			fragment.startButton.performClick();
			ShadowWebView web = shadowOf(fragment.webView);
			TestHost.idleUntil(() -> web.getLastLoadedUrl() != null, 10000);
			// onPageFinished alone is enough to end this first run, as the wait on running just
			// below shows.
			web.getWebViewClient().onPageFinished(fragment.webView, url);
			TestHost.idleUntil(() -> !fragment.testRunner.running, 10000);
			// A second Start makes sure a test is running, seen through the static testThread, at
			// the moment the activity is rebuilt.
			fragment.startButton.performClick();
			TestHost.idleUntil(() -> HttpTestFragment.testThread.isAlive(), 10000);

			TestHost.screen.recreate();
			// Recreation yields a new fragment instance in TestHost.CONTAINER; its single row is
			// the one kept from the first run.
			HttpTestFragment again = (HttpTestFragment) TestHost.screen.get().getFragmentManager().findFragmentById(TestHost.CONTAINER);
			assertEquals(1, again.displayItems.size());
			// A fresh load request on the new WebView shows that the interrupted test was started
			// again.
			TestHost.idleUntil(() -> shadowOf(again.webView).getLastLoadedUrl() != null, 10000);
			Thread restarted = HttpTestFragment.testThread;
			// Leaving the app and coming back leaves the restarted test running
			TestHost.screen.pause().resume();
			// 1500 ms of looper time lets any delayed posts from the pause and resume run before
			// the thread identity is compared.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			assertEquals(restarted, HttpTestFragment.testThread);
			assertTrue(restarted.isAlive());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void freePackageRefusesMoreThanOneRun() {
		// An empty URL is enough here, because the run is refused before any load: the count of 2
		// is cut back to 1, the notice dialog shows, and the WebView never receives a URL.
		settings("", "2");
		HttpTestFragment fragment = new HttpTestFragment();
		TestHost.host(fragment);

		fragment.startButton.performClick();
		TestHost.idle();

		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals(app.getString(R.string.free_version_notice), shadowOf(notice).getMessage().toString());
		assertEquals(1, fragment.httpProp.count);
		assertFalse(fragment.testRunner.running);
		assertTrue(fragment.startButton.isEnabled());
		assertNull(shadowOf(fragment.webView).getLastLoadedUrl());
	}
}
