/*
 * Passes the WebView's load progress, 0 to 100, straight to the login screen's progress bar.
 */
package com.lorvavia.testerlib;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeHandler extends WebChromeClient {
	private final WebAthLearningtActivity f;

	WebChromeHandler(WebAthLearningtActivity f) {
		this.f = f;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		f.progressBar.setProgress(progress);
	}
}
