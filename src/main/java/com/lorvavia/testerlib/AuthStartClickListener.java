/*
 * Toggles a web login run by setting flags shared with the worker thread, which polls them; this
 * listener starts no thread itself.
 */
package com.lorvavia.testerlib;

import android.view.View;

import com.lorvavia.util.TestManager;

/** Start takes the typed login and sets the worker going; while running it stops the run. */
class AuthStartClickListener implements View.OnClickListener {
	private final AuthTestFragment f;

	AuthStartClickListener(AuthTestFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		if (f.running) {
			// Clearing running ends the worker's waits and its round loop; stopLoading halts the
			// page in flight.
			f.running = false;
			TestManager.testRunning = false;
			f.webView.stopLoading();
			f.startButton.setText(StringIds.start_login);
			return;
		}
		f.authProp.username = f.usernameInput.getText().toString();
		f.authProp.password = f.passwordInput.getText().toString();
		// The check comes after the login fields are read, so the typed values are kept even when
		// no script is chosen.
		if (f.scriptFile == null) {
			AuthTestFragment.showToast(f, StringIds.select_script);
			return;
		}
		// A new run starts from round 0 with no login marked; running is the flag the worker picks
		// up.
		f.usedCount = 0;
		f.loginSucceeded = false;
		f.running = true;
		TestManager.testRunning = true;
		f.startButton.setText(StringIds.stop);
	}
}
