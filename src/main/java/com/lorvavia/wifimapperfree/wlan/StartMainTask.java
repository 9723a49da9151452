/*
 * Opens MainActivity from the given activity and finishes that activity, so Back from the main
 * screen does not return to it.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.app.Activity;
import android.content.Intent;

/** Leaves the logo for the main screen. */
class StartMainTask implements Runnable {
	private final Activity activity;

	StartMainTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
