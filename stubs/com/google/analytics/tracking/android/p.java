// Stand-in for the Google Analytics activity tracker: records nothing and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class p {
	private static final p instance = new p();

	public static p a(Context context) {
		return instance;
	}

	/** Activity start. */
	public void a(Activity activity) {
	}

	/** Activity stop. */
	public void a() {
	}
}
