package com.lorvavia.testerlib;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows each page's address; a finished page is handed to local_obj for the log and its logout link. */
class WebViewHandler extends WebViewClient {
	private final WebAthLearningtActivity f;

	WebViewHandler(WebAthLearningtActivity f) {
		this.f = f;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		f.currentUrl = url;
		f.urlText.setText(url);
		f.statusText.setText(StringIds.loading);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		f.statusText.setText(url);
		view.loadUrl("javascript:window.local_obj.showInfo(document.documentElement.outerHTML,location.href)");
		view.loadUrl("javascript:window.local_obj.parseHomePage(document.documentElement.outerHTML,location.href)");
	}
}
