package com.lorvavia.testerlib;

import android.webkit.DownloadListener;

import com.lorvavia.prop.vos.result.HttpResult;

/** A URL that is a file, not a page, gives no page finish: its start ends the run. */
final class PageDownloadListener implements DownloadListener {
	private final HttpTestFragment fragment;

	PageDownloadListener(HttpTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		HttpResult current = fragment.testRunner.current;
		if (current != null && !fragment.testRunner.done) {
			current.page_size = contentLength;
			current.total_delay = fragment.elapsedTime = System.currentTimeMillis() - HttpTestFragment.startedAt;
			fragment.testRunner.done = true;
		}
	}
}
