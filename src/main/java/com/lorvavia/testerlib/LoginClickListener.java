/*
 * Loads whatever text is in the URL field into the activity's web view when the button is tapped.
 */
package com.lorvavia.testerlib;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	private final WebAthLearningtActivity f;

	LoginClickListener(WebAthLearningtActivity f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.webView.loadUrl(f.urlText.getText().toString());
	}
}
