package com.lorvavia.wifimapperfree.wlan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.lorvavia.util.TestManager;

/** A settings change makes TestManager read its settings again from this context. */
class PreferenceChangeListener implements OnSharedPreferenceChangeListener {
	private final Context context;

	PreferenceChangeListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		new TestManager(context);
	}
}
