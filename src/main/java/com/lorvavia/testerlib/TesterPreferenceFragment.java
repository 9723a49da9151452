/*
 * Builds one section of the test settings screen. The section is chosen by the "configsection"
 * integer in the fragment arguments, and its preference XML is loaded from sectionResIds. Sections
 * 0 to 4 then attach the shared countChangeListener to their count preferences. Section 0 also
 * fills the SSID list from the device's Wi-Fi configurations. Section 1 lists the script directory
 * into the static TestManager.scriptFiles and scriptEntries, then fills the script list from them.
 */
package com.lorvavia.testerlib;

import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.lorvavia.core.TestContext;
import com.lorvavia.util.Paths;
import com.lorvavia.util.TestManager;

import java.io.File;
import java.util.List;

public class TesterPreferenceFragment extends PreferenceFragment {
	/**
	 * The position in this array is the configsection value, so index 4 loads
	 * ftp_test_preferences; reordering it changes which section each argument opens.
	 */
	private static final int[] sectionResIds = new int[] {
		XmlIds.peap_test_preferences, XmlIds.auth_test_preferences, XmlIds.ping_test_preferences, XmlIds.http_test_preferences, 
		XmlIds.ftp_test_preferences, XmlIds.sixth_section_preferences, XmlIds.seventh_section_preferences
	};
	public static Preference.OnPreferenceChangeListener countChangeListener = new CountChangeListener();
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		Log.d("TestSetting", "Arguments: " + args );
		
		if(args != null) {
			// A missing key reads as 0, the first section; a value of 7 or more loads nothing.
			int configSectionIndex = args.getInt("configsection");
			if(configSectionIndex < sectionResIds.length) {
				addPreferencesFromResource(sectionResIds[configSectionIndex]);
				switch(configSectionIndex) {
				case 0:
					Preference count;
					ListPreference ssid;
					
					count = findPreference("config_peap_count");
					count.setOnPreferenceChangeListener(countChangeListener);
					
					ssid = (ListPreference) findPreference("config_peap_ssid");
					TestContext testContext = new TestContext(getActivity());
					List<WifiConfiguration> configs = testContext.getConfigs();
					
					// Entries and values are the same strings, so the saved value is the SSID text
					// itself; with no configurations a single "no network" item keeps the list
					// non-empty.
					if(configs != null && !configs.isEmpty()) {
						CharSequence[] ssids = new CharSequence[configs.size()];

						for(int i=0;i<ssids.length;i++) {
							WifiConfiguration config = configs.get(i);
							// Every double quote is stripped, so an SSID stored as "Lab" with its
							// quotes is shown as Lab; a null configuration or a negative networkId
							// leaves its slot null.
							if (config != null && config.networkId >= 0) {
								if (config.SSID != null)
									ssids[i] = new String(config.SSID).replaceAll(
										"\"", "");
								else
									ssids[i] = "";
							}
						}
						ssid.setEntries(ssids);
						ssid.setEntryValues(ssids);
					} else {
						CharSequence[] ssids = {
							"no network"
						};
						ssid.setEntries(ssids);
						ssid.setEntryValues(ssids);
					}
					break;
					
				case 1:
					File dir = new File(Paths.scriptDirectory);
					// Resetting first means a missing directory leaves scriptFiles null rather
					// than an earlier listing; fileCount is then 0 and scriptEntries becomes an
					// empty array.
					TestManager.scriptFiles = null;
					if(dir.isDirectory())
						TestManager.scriptFiles = dir.list(new ScriptFileFilter(this));
					//init script entries
					int fileCount = TestManager.scriptFiles != null ? TestManager.scriptFiles.length : 0;
					TestManager.scriptEntries = new CharSequence[fileCount];
					for(int i=0;i<fileCount;i++) {
						try {
							TestManager.scriptEntries[i] = new String(TestManager.scriptFiles[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					//init spinner
					ListPreference spinner = (ListPreference) findPreference("config_auth_select_script");
					if(spinner != null) {
						spinner.setEntries(TestManager.scriptEntries);
						spinner.setEntryValues(TestManager.scriptEntries);
					}
					
					
					count = findPreference("config_auth_count");
					count.setOnPreferenceChangeListener(countChangeListener);
					break;

				case 2:
					count = findPreference("config_ping_count");
					count.setOnPreferenceChangeListener(countChangeListener);
					break;
					
				case 3:
					count = findPreference("config_http_count");
					count.setOnPreferenceChangeListener(countChangeListener);
					break;
					
				case 4:
					count = findPreference("config_ftp_up_count");
					count.setOnPreferenceChangeListener(countChangeListener);
					count = findPreference("config_ftp_down_count");
					count.setOnPreferenceChangeListener(countChangeListener);
					break;
				}
			}
		}
	}
}
