/*
 * Starts the FTP test through activate only while no test is running; a tap during a run does
 * nothing.
 */
package com.lorvavia.testerlib;

import android.view.View;

import com.lorvavia.util.TestManager;

class FtpStartClickListener implements View.OnClickListener {
	private final FtpTestFragment f;

	FtpStartClickListener(FtpTestFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		if (!TestManager.testRunning)
			f.activate();
	}
}
