package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.testerlib.html.HtmlParser;

/** A logout link found on the page means the portal let us in. */
class WebPageHandler extends Handler {
	private final WebAthLearningtActivity f;

	WebPageHandler(WebAthLearningtActivity f) {
		super(Looper.getMainLooper());
		this.f = f;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != HtmlParser.LOGOUT_FOUND || f.getActivity() == null)
			return;
		f.isConnected = true;
		f.actionButton.setText(StringIds.connected_button_label);
		f.statusText.setText((String) msg.obj);
	}
}
