/*
 * Runs the web login worker's messages on the main looper, so that view changes happen on the UI
 * thread. Every message is dropped once the screen is no longer attached.
 */
package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.prop.vos.result.WebAuthResult;
import com.lorvavia.testerlib.html.HtmlParser;
import com.lorvavia.util.TestManager;

/** The web login screen's main-thread side: rows, page loads, the end of a run, logout outcomes. */
class AuthHandler extends Handler {
	static final int RESULT = 1, LOAD = 2, FINISHED = 3;
	private final AuthTestFragment f;

	AuthHandler(AuthTestFragment f) {
		super(Looper.getMainLooper());
		this.f = f;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!f.attached)
			return;
		switch (msg.what) {
		case RESULT:
			// The result is stored for the report before its row is drawn, and the counter shows
			// rounds used over rounds set.
			f.resultItems.add(msg.obj);
			AuthTestFragment.addResultRow(f, (WebAuthResult) msg.obj);
			f.counterText.setText(f.usedCount + "/" + f.authProp.count);
			break;
		case LOAD:
			f.webView.loadUrl(f.pendingUrl);
			break;
		case FINISHED:
			TestManager.testRunning = false;
			f.startButton.setText(StringIds.start_login);
			break;
		// Only arg1 3 puts the message text on the status line; other arg1 values do nothing.
		case 7:
			if (msg.arg1 == 3)
				f.statusText.setText((String) msg.obj);
			break;
		case HtmlParser.LOGOUT_FOUND:
			// Keeps the text found for LOGOUT_FOUND as lastResponse.
			f.lastResponse = (String) msg.obj;
			break;
		}
	}
}
