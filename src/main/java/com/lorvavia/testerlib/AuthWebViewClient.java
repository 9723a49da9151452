package com.lorvavia.testerlib;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Times a round from the pages the host reports: the first page other than the start URL is the
 * redirect; the first page that then finishes gets the login script; the next one is the login.
 */
class AuthWebViewClient extends WebViewClient {
	private final AuthTestFragment f;
	private String loginPage;

	AuthWebViewClient(AuthTestFragment f) {
		this.f = f;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		f.isLoading = true;
		if (f.running && f.delayMillis == 0 && !url.equals(f.pendingUrl))
			f.delayMillis = SystemClock.uptimeMillis() - f.lastRunTime;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		f.isLoading = false;
		if (!f.running || f.loginSucceeded || url.equals(f.pendingUrl))
			return;
		if (f.scriptContent.length() == 0) {
			loginPage = url;
			f.scriptContent = AuthTestFragment.buildScript(f);
			view.loadUrl("javascript:" + f.scriptContent);
		} else if (!url.equals(loginPage)) {
			f.pauseTime = SystemClock.uptimeMillis();
			f.outputLog = url;
			AuthTestFragment.markLoginSucceeded(f);
			// the landing page's logout link, for checkLogout
			view.loadUrl("javascript:window.local_obj.parseHomePage(document.documentElement.outerHTML,location.href)");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		f.lastError = description;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
