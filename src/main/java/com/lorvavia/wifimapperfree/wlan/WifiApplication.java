/*
 * Runs once at process start. It records whether this is the first launch, sets up the analytics
 * tracker, and registers a listener for changes to the default shared preferences.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;

public class WifiApplication extends Application {

	private SharedPreferences preferences;
	/**
	 * True only on the launch where the first_start_app key did not yet exist. It is written back
	 * as false straight away, so every later start reads false.
	 */
	protected static boolean firstStart = false;

	private static GoogleAnalytics analytics;
	private static Tracker tracker;
	private static final Logger.LogLevel logLevel = Logger.LogLevel.INFO;
	// SharedPreferences hold listeners weakly: keep this one.
	private PreferenceChangeListener preferenceListener;

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		firstStart = preferences.getBoolean("first_start_app", true);
		// commit writes synchronously, so the flag is stored before any activity starts.
		preferences.edit().putBoolean("first_start_app", false).commit();
		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.getTracker("UA-XXXXXXXX-X");
		// Queued hits are dispatched every 30 seconds.
		GAServiceManager.getInstance().setLocalDispatchPeriod(30);
		// In dry-run mode hits are processed locally but not sent to the analytics service.
		analytics.setDryRun(true);
		analytics.getLogger().setLogLevel(logLevel);

		preferenceListener = new PreferenceChangeListener(this);
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(preferenceListener);
	}
}
