/*
 * Robolectric tests of the web login round and the web learning screen, run against a local
 * HttpServer made by TestHost. settings() writes the start page, a single round and a portal.js
 * login script; startRound() hosts AuthTestFragment, picks that script, types the credentials,
 * presses start and waits until the WebView loads the start page. The tests then call the
 * WebViewClient's page callbacks by hand and move the main looper's clock only through later(), so
 * the measured delays come out exact. waitFor() polls without moving that clock. leave() runs
 * after each test to remove the fragment and stop the server.
 */
package com.lorvavia.testerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;

import com.lorvavia.TestHost;
import com.lorvavia.common.HttpHelper;
import com.lorvavia.prop.vos.WebAuthProp;
import com.lorvavia.prop.vos.result.WebAuthResult;
import com.lorvavia.testerlib.js.InJavaScriptLocalObj;
import com.lorvavia.util.ErrorReporter;
import com.lorvavia.util.Paths;
import com.lorvavia.util.TestManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WebAuthTest {
	/**
	 * Set by each test before any page is requested; stopped in leave().
	 */
	private HttpServer server;
	private Activity activity;
	/**
	 * The fragment under test; null when a test has already removed it, so leave() skips the
	 * removal.
	 */
	private AuthTestFragment f;

	@After
	public void leave() {
		if (f != null) {
			activity.getFragmentManager().beginTransaction().remove(f).commit();
			activity.getFragmentManager().executePendingTransactions();
		}
		// stop(0) closes the server without waiting for exchanges in progress.
		server.stop(0);
	}

	// Runs due main-thread work without moving the clock, so the test alone sets the delays
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 5 s limit in real time, not looper time, since the loop never advances the looper
		// clock.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("condition not met");
			TestHost.idle();
			// Gives worker threads real time to post their results before the next idle.
			Thread.sleep(10);
		}
	}

	private static void later(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due, which is what
		// the round's timers measure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The start page set to the loopback server, one round, the login script portal.js in the script folder. */
	private static void settings(String start) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("config_auth_url", start).putString("config_auth_count", "1").commit();
		new File(Paths.scriptDirectory).mkdirs();
		try (FileWriter w = new FileWriter(new File(Paths.scriptDirectory, "portal.js"))) {
			// The ${USERNAME} and ${PASSWORD} placeholders are replaced with the typed credentials
			// when the script is injected as a javascript: URL.
			w.write("f.user.value='${USERNAME}';f.pass.value='${PASSWORD}';f.submit();");
		}
	}

	/** The web login screen with a login script picked. */
	private WebView startRound(String start) throws Exception {
		settings(start);
		f = new AuthTestFragment();
		activity = TestHost.host(f);
		((Spinner) f.getView().findViewById(ViewIds.auth_script_spinner)).setSelection(1);
		TestHost.idle();
		f.usernameInput.setText("alice");
		f.passwordInput.setText("s3cret");
		// a redrawn button must not move the clock between the worker's start time and the test's delays
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		f.startButton.performClick();
		WebView web = f.webView;
		// The round begins by loading the configured start page.
		waitFor(() -> start.equals(shadowOf(web).getLastLoadedUrl()));
		return web;
	}

	@Test
	public void roundLogsInAndLogoutIsConfirmed() throws Exception {
		// Only /logout has content; its page text is what the fragment accepts as a confirmed
		// logout.
		server = TestHost.http("/logout", "<p>\u4e0b\u7ebf\u6210\u529f</p>");
		String start = TestHost.url(server, "/start"), portal = TestHost.url(server, "/portal"), home = TestHost.url(server, "/home");
		WebView web = startRound(start);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, start, null);
		// 300 ms pass between the start page and the portal page; this becomes WEB_AUTH_REPLAY,
		// 0.3 s.
		later(300);
		client.onPageStarted(web, portal, null);
		// Finishing the portal page injects the script with alice and s3cret.
		client.onPageFinished(web, portal);
		assertEquals("javascript:f.user.value='alice';f.pass.value='s3cret';f.submit();", shadowOf(web).getLastLoadedUrl());
		// 500 ms more until the home page, so WEB_AUTH_DELAY is 300 + 500 = 800 ms, shown as 0.8.
		later(500);
		client.onPageStarted(web, home, null);
		client.onPageFinished(web, home);
		// the landing page's script hands its page to local_obj
		((InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("local_obj")).parseHomePage("<a href=\"/logout\">\u4e0b\u7ebf</a>", home);
		// The round is over only when its row is in and the running flag is cleared.
		waitFor(() -> f.resultData.size() == 1 && !TestManager.testRunning);

		Map row = (Map) f.resultData.get(0);
		assertEquals("0.3", row.get("WEB_AUTH_REPLAY"));
		assertEquals("0.8", row.get("WEB_AUTH_DELAY"));
		assertEquals("\u6210\u529f", row.get("WEB_AUTH_RESULT"));
		assertEquals(home, row.get("WEB_AUTH_RESULT_DESC"));
		// After the round, the start button shows its start label again.
		assertEquals(f.getString(StringIds.start_login), f.startButton.getText().toString());

		// Logout follows the /logout link found in the home page passed to parseHomePage.
		f.logoutButton.performClick();
		waitFor(() -> f.getString(StringIds.logout_success).equals(f.statusText.getText().toString()));

		// leaving saves the round as a web login report
		leave();
		// Cleared so the @After call of leave() only stops the server.
		f = null;
		// Web login reports are saved under names that start with webauth_.
		File[] reports = new File(TestManager.getReportDir()).listFiles((d, name) -> name.startsWith("webauth_"));
		assertTrue(reports.length > 0);
	}

	@Test
	public void oneKeyRunInjectsTheScriptChosenInTheSettings() throws Exception {
		// Every path returns an empty form, so no page ever confirms a login.
		server = TestHost.http("/", "<form></form>");
		String start = TestHost.url(server, "/start"), portal = TestHost.url(server, "/portal");
		settings(start);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("config_auth_select_script", "portal.js").commit();
		// As OneKeyHandler opens a plan's WEB item
		WebAuthProp prop = TestManager.getWebAuthProp();
		// These credentials come from the prop, not from the screen's inputs.
		prop.username = "bob";
		prop.password = "pw";
		Bundle args = new Bundle();
		// With these arguments the fragment starts the round itself, with no button press.
		args.putBoolean("IS_ONEKEY_TEST", true);
		args.putSerializable("ONEKEY_TEST_PROP", prop);
		f = new AuthTestFragment();
		f.setArguments(args);
		activity = TestHost.host(f);
		WebView web = f.webView;
		waitFor(() -> start.equals(shadowOf(web).getLastLoadedUrl()));
		shadowOf(web).getWebViewClient().onPageStarted(web, portal, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, portal);
		// The script comes from config_auth_select_script, and the credentials from the prop.
		assertEquals("javascript:f.user.value='bob';f.pass.value='pw';f.submit();", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void noLoginWithinTheLimitFailsTheRound() throws Exception {
		server = TestHost.http("/", "<form></form>");
		String start = TestHost.url(server, "/start");
		WebView web = startRound(start);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The portal page finishes, but no later page arrives.
		client.onPageStarted(web, TestHost.url(server, "/portal"), null);
		client.onPageFinished(web, TestHost.url(server, "/portal"));
		// Moving the clock by the worker's limit ends the round as a timeout.
		later(AuthWorkerThread.LIMIT);
		waitFor(() -> f.resultData.size() == 1);

		WebAuthResult r = (WebAuthResult) f.resultItems.get(0);
		// A result of 1 marks the failed round; its total delay stays 0 and its description is
		// "Timeout".
		assertEquals(1, r.result);
		assertEquals(0, r.totalDelay);
		assertEquals("Timeout", r.desc);
		assertEquals("\u5931\u8d25", ((Map) f.resultData.get(0)).get("WEB_AUTH_RESULT"));
	}

	@Test
	public void learningLogsEachPageAndFindsTheLogoutLink() throws Exception {
		// The form's action is the relative address bye?x=1; the learning screen resolves it
		// against the portal page's address.
		server = TestHost.http("/portal", "<html><form action=\"bye?x=1\"><input type=submit value=\"\u6ce8\u9500\"></form></html>");
		String portal = TestHost.url(server, "/portal");
		WebAthLearningtActivity learn = new WebAthLearningtActivity();
		TestHost.host(learn);
		learn.urlText.setText(portal);
		// The action button loads the typed address into the learning WebView.
		learn.actionButton.performClick();
		assertEquals(portal, shadowOf(learn.webView).getLastLoadedUrl());

		shadowOf(learn.webView).getWebViewClient().onPageStarted(learn.webView, portal, null);
		shadowOf(learn.webView).getWebViewClient().onPageFinished(learn.webView, portal);
		// the page script's part: its HTML and address go to local_obj
		InJavaScriptLocalObj page = (InJavaScriptLocalObj) shadowOf(learn.webView).getJavascriptInterface("local_obj");
		// On API 17 and later a page's script can call only methods annotated with
		// @JavascriptInterface, so showInfo must carry it.
		assertTrue(InJavaScriptLocalObj.class.getMethod("showInfo", String.class, String.class).isAnnotationPresent(JavascriptInterface.class));
		// Fetches the real page, so the HTML passed on is what the page script would send.
		String html = HttpHelper.fetch(portal, null);
		page.showInfo(html, portal);
		page.parseHomePage(html, portal);
		TestHost.idle();

		// showInfo logs the page address, a newline, then the HTML.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(portal + "\n" + html)));
		// The logout address is stored resolved: the server's /bye?x=1.
		assertEquals(TestHost.url(server, "/bye?x=1"), ErrorReporter.readUrl());
		// After the page loads, the action button shows the connected label.
		assertEquals(learn.getString(StringIds.connected_button_label), learn.actionButton.getText().toString());
	}
}
