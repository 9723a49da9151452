/*
 * Runs a saved test plan through TestPlanItemMainFragment's run action and follows the screens it
 * opens in R.id.fragment_container. watch() is called on every poll of idleUntil. It records each
 * TestFragment it finds in seen and, once per HttpTestFragment, plays the WebView page callbacks
 * so HTTP items can finish. The test checks several things: both passes open every item's screen,
 * each screen saves a report, recreating the activity neither loses the list nor restarts the
 * plan, and Back during a ping stops the rest of the run.
 */
package com.lorvavia.testerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.lorvavia.TestHost;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.testplan.TestPlanStore;
import com.lorvavia.util.LogFileReader;
import com.lorvavia.util.Paths;
import com.lorvavia.util.TestManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OneKeyTestFragmentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;
	/**
	 * Both sets hold fragment instances, so a screen polled many times counts once, and served
	 * keeps the callbacks from being played twice on the same HTTP screen.
	 */
	private final Set<Fragment> seen = new HashSet<Fragment>(), served = new HashSet<Fragment>();

	private Fragment current() {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Notes each test screen that opens and plays the host's part once an HTTP page is loaded. */
	private boolean watch() {
		Fragment t = current();
		if (t instanceof TestFragment)
			seen.add(t);
		if (t instanceof HttpTestFragment && !served.contains(t)) {
			HttpTestFragment h = (HttpTestFragment) t;
			ShadowWebView web = shadowOf(h.webView);
			String url = web.getLastLoadedUrl();
			if (url != null) {
				served.add(h);
				web.getWebViewClient().onPageStarted(h.webView, url, null);
				web.getWebChromeClient().onProgressChanged(h.webView, 100);
				web.getWebViewClient().onPageFinished(h.webView, url);
			}
		}
		// Always false, so in idleUntil(() -> watch() || condition) it runs on every poll for its
		// side effects without ending the wait.
		return false;
	}

	/** Back as the activity takes it (Robolectric's own onBackPressed only finishes). */
	private void back() {
		activity.getFragmentManager().popBackStackImmediate();
		TestHost.idle();
	}

	private void run() {
		// Clicks the plan's run action, then idles so the first item's screen is committed.
		activity.findViewById(ViewIds.planItemAction).performClick();
		TestHost.idle();
	}

	@Test
	public void planRunsEveryItemEachPassAndBackCancels() throws Exception {
		// The rule's temporary folder becomes Paths.rootDir before TestManager and TestPlanStore
		// are created.
		Paths.rootDir = folder.getRoot().getPath();
		new TestManager(RuntimeEnvironment.getApplication());
		File[] old = new File(TestManager.getReportDir()).listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		HttpServer server = TestHost.http("/index.html", "<html><body>plan page</body></html>");
		try {
			TestPlanStore store = new TestPlanStore();
			// BaseConfig's first value 2 matches the 0/2 and 2/2 pass counter below; PING targets
			// loopback with count 2, HTTP fetches the served page once.
			store.writeItemValues("run", "BaseConfig", "-1", new String[] { "2", "1" });
			store.writeItemValues("run", "PING", "0", new String[] { "127.0.0.1", "2" });
			store.writeItemValues("run", "HTTP", "0", new String[] { TestHost.url(server, "/index.html"), "1" });
			TestPlanItemMainFragment items = new TestPlanItemMainFragment();
			Bundle args = new Bundle();
			args.putString("TPFILENAME", "run.xml");
			items.setArguments(args);
			activity = TestHost.host(items);

			run();
			TextView count = (TextView) activity.findViewById(R.id.onekey_count);
			assertEquals("0/2", count.getText().toString());
			// Up to 60000 ms for both passes, with watch() serving each HTTP screen as it appears.
			TestHost.idleUntil(() -> watch() || "2/2".equals(count.getText().toString()), 60000);
			// The list holds the plan's two items (BaseConfig is not one)
			assertEquals(2, ((TestItemListFragment) current()).getListAdapter().getCount());

			// Each pass opens a new screen instance, so two passes give two PingTestFragment and
			// two HttpTestFragment entries in seen.
			int ping = 0, http = 0;
			for (Fragment t : seen)
				if (t instanceof PingTestFragment)
					ping++;
				else if (t instanceof HttpTestFragment)
					http++;
			assertEquals(2, ping);
			assertEquals(2, http);
			// Each test saved its report as it does when run by hand
			int[] probes = new int[5];
			for (android.util.Pair<String, String> file : ReportLoader.listReports())
				for (android.util.Pair<String, String> report : LogFileReader.readReports(file.first + "@@" + file.second))
					probes[new JSONObject(report.second).getInt("probe")]++;
			assertEquals(2, probes[1]);
			assertEquals(2, probes[4]);

			// A rotation makes the screen anew: the list comes back and the plan does not start again
			TestHost.screen.recreate();
			activity = TestHost.screen.get();
			seen.clear();
			// 40 polls of 50 ms give two seconds of looper time in which no test screen may open.
			for (int i = 0; i < 40; i++) {
				watch();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
			assertTrue(seen.isEmpty());
			assertEquals(2, ((TestItemListFragment) current()).getListAdapter().getCount());

			// Back during a test ends the run: the cancel list shows and no further item opens
			back();
			seen.clear();
			run();
			// Waits until a ping is actually in progress, so the following Back lands in the
			// middle of a test.
			TestHost.idleUntil(() -> watch() || current() instanceof PingTestFragment && TestManager.pingRunning, 10000);
			// The worker is captured now because after Back current() no longer returns the ping
			// screen.
			Thread worker = ((PingTestFragment) current()).pingThread;
			back();
			assertEquals(275, ((TestItemListFragment) current()).testControl);
			// The ping ends within its second, after the screen has gone
			TestHost.idleUntil(() -> watch() || !worker.isAlive(), 5000);
			// 80 polls of 50 ms give four seconds; only the cancelled ping screen may appear in
			// seen, and the list stays current.
			for (int i = 0; i < 80; i++) {
				watch();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
			assertEquals(1, seen.size());
			assertTrue(current() instanceof TestItemListFragment);
		} finally {
			server.stop(0);
		}
	}
}
