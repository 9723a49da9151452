/*
 * Shows a preference screen built from the testIndexConfig XML resource and leaves preference
 * clicks to PreferenceFragment's default handling.
 */
package com.lorvavia.testerlib.logview;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.lorvavia.testerlib.XmlIds;

public  class TestIndexConfigFragment extends PreferenceFragment {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.testIndexConfig);
	}	    
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}	
	
}
