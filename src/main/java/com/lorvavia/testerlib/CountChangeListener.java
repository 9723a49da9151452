package com.lorvavia.testerlib;

import android.preference.Preference;
import android.widget.Toast;

/** A run count must be a whole number above 0; anything else is refused with a message and not stored. */
class CountChangeListener implements Preference.OnPreferenceChangeListener {
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			if (Integer.parseInt(((String) newValue).trim()) > 0)
				return true;
		} catch (NumberFormatException e) {
		}
		Toast.makeText(preference.getContext(), StringIds.invalid_count, Toast.LENGTH_SHORT).show();
		return false;
	}
}
