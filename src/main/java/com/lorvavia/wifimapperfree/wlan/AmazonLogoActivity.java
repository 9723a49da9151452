/*
 * Splash screen that shows the logo layout, records in TestManager whether this is the first
 * launch and then stores false for the flag. It also starts ErrorReporter and sets the brand logo
 * drawable, and it schedules StartMainTask two seconds later.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.lorvavia.util.ErrorReporter;
import com.lorvavia.util.TestManager;
import com.lorvavia.wifimapperfree.R;

public class AmazonLogoActivity extends Activity {
	private final int delayMillis = 2000;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is read before the commit below overwrites it, so the first launch sees true
		// (the default for a missing key) and every later launch sees false.
		TestManager.firstStartApp = prefs.getBoolean("first_start_app", true);

		// 设置首次启动App状态为false
		prefs.edit().putBoolean("first_start_app", false).commit();

		// StartMainTask runs 2000 ms after creation while the logo is shown; onDestroy drops it.
		handler.postDelayed(new StartMainTask(this), delayMillis);

		ErrorReporter.init(this, "map/demo");

		// 设置显示的logo资源
		TestManager.brandLogoRes = R.drawable.en_generic_rgb_wo_60;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

}
