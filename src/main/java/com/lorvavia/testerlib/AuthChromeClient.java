/*
 * Forwards page load progress to the screen's bar and keeps only the newest script message in the
 * screen's shared state, where the login round can read it.
 */
package com.lorvavia.testerlib;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Page progress to the bar; the login script's alerts and console lines to lastScriptLog. */
class AuthChromeClient extends WebChromeClient {
	private final AuthTestFragment f;

	AuthChromeClient(AuthTestFragment f) {
		this.f = f;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		f.progressBar.setProgress(progress);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		f.lastScriptLog = message;
		// Confirming the alert and returning true means the WebView shows no dialog, so a scripted
		// login never waits on a tap.
		result.confirm();
		return true;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage message) {
		f.lastScriptLog = message.message();
		// Returning true keeps the line out of the WebView's default console logging; each message
		// replaces the previous one.
		return true;
	}
}
