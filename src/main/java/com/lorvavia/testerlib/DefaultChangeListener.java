/*
 * Accepts every preference change as given, so the new value is always stored.
 */
package com.lorvavia.testerlib;

import android.preference.Preference;

class DefaultChangeListener implements Preference.OnPreferenceChangeListener {
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}
}
