package com.lorvavia.testerlib;

import android.view.View;

/** Checks the logout page off the main thread; round -1 is never the last round. */
class AuthLogoutClickListener implements View.OnClickListener {
	private final AuthTestFragment f;

	AuthLogoutClickListener(AuthTestFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		new Thread(() -> AuthTestFragment.checkLogout(f, -1), "WebAuthLogout").start();
	}
}
