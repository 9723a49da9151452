package com.lorvavia.testerlib;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Follows page progress on the bar; each step resets the no-progress limit. */
final class ChromeClient extends WebChromeClient {
	private final HttpTestFragment fragment;

	ChromeClient(HttpTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		fragment.progressBar.setProgress(newProgress);
		HttpTestFragment.lastCheckedAt = System.currentTimeMillis();
	}
}
