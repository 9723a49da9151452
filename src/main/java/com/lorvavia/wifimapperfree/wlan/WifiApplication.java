package com.lorvavia.wifimapperfree.wlan;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.ap;
import com.google.analytics.tracking.android.au;
import com.google.analytics.tracking.android.bg;

public class WifiApplication extends Application {

	private SharedPreferences preferences;
	protected static boolean firstStart = false;

	private static ap analytics;
	private static bg tracker;
	private static final au logLevel = au.INFO;
	// SharedPreferences hold listeners weakly: keep this one.
	private PreferenceChangeListener preferenceListener;

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is read before false is written, so firstStart is true only on a launch where
		// the preference is still unset.
		firstStart = preferences.getBoolean("first_start_app", true);
		preferences.edit().putBoolean("first_start_app", false).commit();
		analytics = ap.a(this);
		tracker = analytics.a("UA-XXXXXXXX-X");
		com.google.analytics.tracking.android.w.a().a(30);
		analytics.a(true);
		analytics.d().a(logLevel);

		// Registered on the same default preferences read above.
		preferenceListener = new PreferenceChangeListener(this);
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(preferenceListener);
	}
}
