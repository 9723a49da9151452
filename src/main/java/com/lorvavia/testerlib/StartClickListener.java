package com.lorvavia.testerlib;

import android.view.View;

/** Starts the HTTP test with the URL as edited on the screen; the button is off while it runs. */
final class StartClickListener implements View.OnClickListener {
	private final HttpTestFragment fragment;

	StartClickListener(HttpTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.httpProp.indexUrl = fragment.urlText.getText().toString().trim();
		fragment.activate();
	}
}
