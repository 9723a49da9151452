package com.lorvavia.testerlib;

import android.view.View;

/** Reopens the start page; no round is recorded. */
class AuthReloadClickListener implements View.OnClickListener {
	private final AuthTestFragment f;

	AuthReloadClickListener(AuthTestFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.pendingUrl = f.authProp.url;
		f.webView.loadUrl(f.pendingUrl);
	}
}
