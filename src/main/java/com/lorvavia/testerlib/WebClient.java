/*
 * Each callback reads testRunner.current and acts only while done is false. So the first finish or
 * error decides the run's result, and later callbacks for the same load are ignored. Setting done
 * releases the test thread's wait. Both times are counted from HttpTestFragment.startedAt.
 */
package com.lorvavia.testerlib;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvavia.prop.vos.result.HttpResult;

/** Times the page load of the current run: first start (reply) and finish (total delay). */
final class WebClient extends WebViewClient {
	private final HttpTestFragment fragment;
	/**
	 * The result whose first page start was already timed, so repeat starts of the same run are
	 * skipped.
	 */
	private HttpResult started;

	WebClient(HttpTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView follow links and redirects itself, so the whole load
		// stays in this view and is timed here.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		HttpResult current = fragment.testRunner.current;
		// A redirect starts the page again; the reply counts from the first start
		if (current != null && current != started && !fragment.testRunner.done) {
			started = current;
			current.embedded_delay = System.currentTimeMillis() - HttpTestFragment.startedAt;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		HttpResult current = fragment.testRunner.current;
		if (current != null && !fragment.testRunner.done) {
			current.total_delay = fragment.elapsedTime = System.currentTimeMillis() - HttpTestFragment.startedAt;
			// 0 marks a loaded page; the error callback sets 1 instead.
			current.result = 0;
			fragment.testRunner.done = true;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		HttpResult current = fragment.testRunner.current;
		if (current != null && !fragment.testRunner.done) {
			current.result = 1;
			fragment.testRunner.done = true;
		}
	}
}
