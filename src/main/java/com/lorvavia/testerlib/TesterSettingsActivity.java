package com.lorvavia.testerlib;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.lorvavia.core.TestContext;
import com.lorvavia.util.TestManager;

import java.util.List;

public class TesterSettingsActivity extends PreferenceActivity {
	private static boolean singlePaneOverride = false;
	private static Preference.OnPreferenceChangeListener defaultChangeListener = new DefaultChangeListener();
	private static final int[] preferenceResIds = new int[] {
		XmlIds.peap_test_preferences, XmlIds.auth_test_preferences, XmlIds.ping_test_preferences, XmlIds.http_test_preferences, 
		XmlIds.ftp_test_preferences, XmlIds.sixth_section_preferences, XmlIds.seventh_section_preferences
	};
	public static Preference.OnPreferenceChangeListener countChangeListener = new SettingsChangeListener();

	/**
	 * @see android.app.Activity#onPostCreate(android.os.Bundle)
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop()
	{
		super.onStop();
	}

	private static boolean isLargeScreen(Context context)
	{
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	private static boolean isSinglePane(Context context)
	{
		return singlePaneOverride || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !isLargeScreen(context);
	}

	/**
	 * Called when the activity needs its list of headers built. By implementing
	 * this and adding at least one item to the list, you will cause the
	 * activity to run in its modern fragment mode. Note that this function may
	 * not always be called; for example, if the activity has been asked to
	 * display a particular fragment without the header list, there is no need
	 * to build the headers.
	 * 
	 * <p>
	 * Typical implementations will use {@link #loadHeadersFromResource} to fill
	 * in the list from a resource. The resource file will have one or more
	 * &lt;header> tags, each specifying a {@link PreferenceFragment} class to
	 * use for the header when in its modern mode (abstract preference headers
	 * can also be specified for compatibility with the old preference mode).
	 * The header will also supply a title string and optionally an icon to
	 * display for each header, and a bundle of arguments to supply in the
	 * fragment when shown. This approach is preferred over creating the header
	 * list manually because it allows you to place additional application logic
	 * outside of this header building, such as resource localization.
	 * 
	 * @param target
	 * The list in which yon should place your headers.
	 * @see #loadHeadersFromResource
	 * @see #onHeaderClick
	 */
	@Override
	public void onBuildHeaders(List<Header> target) {
		if (!singlePaneOverride)
			loadHeadersFromResource(XmlIds.peap_test_headers, target);
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		boolean isSingle = isSinglePane(this);

		if ((singlePaneOverride || !hasHeaders()) && isSingle) {
			addPreferencesFromResource(XmlIds.all_test_preferences);
			ListPreference pSSIDPref = (ListPreference) findPreference(
			    "config_peap_ssid");
			if (pSSIDPref != null) {
				List<WifiConfiguration> configs = new TestContext(this).getConfigs();
				if (configs != null) {
					CharSequence[] ssids = new CharSequence[configs.size()];
					int i = 0;
					for (WifiConfiguration config : configs) {
						ssids[i] = config.SSID.substring(0).replaceAll(
						    "\"", "");
						i++;
					}
					pSSIDPref.setEntries(ssids);
					pSSIDPref.setEntryValues(ssids);
				} else {
					CharSequence[] ssids = {
					        "na network"
					};
					pSSIDPref.setEntries(ssids);
					pSSIDPref.setEntryValues(ssids);
				}
			}

			ListPreference scriptPref = (ListPreference) findPreference(
			            "config_auth_select_script");
			if (scriptPref != null) {
				scriptPref.setEntries(TestManager.scriptEntries);
				scriptPref.setEntryValues(TestManager.scriptEntries);
			}

			EditTextPreference count;

			count = (EditTextPreference) findPreference(
			            "config_peap_count");
			if (count != null) {
				count.setOnPreferenceChangeListener(countChangeListener);
			}

			count = (EditTextPreference) findPreference(
			            "config_http_count");
			if (count != null) {
				count.setOnPreferenceChangeListener(countChangeListener);
			}

			count = (EditTextPreference) findPreference(
			            "config_ping_count");
			if (count != null) {
				count.setOnPreferenceChangeListener(countChangeListener);
			}

			count = (EditTextPreference) findPreference(
			            "config_auth_count");
			if (count != null) {
				count.setOnPreferenceChangeListener(countChangeListener);
			}
		}
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return TesterPreferenceFragment.class.getName().equals(fragmentName);
	}

	@Override
	public boolean onIsMultiPane()
	{
		return isLargeScreen(this) && !isSinglePane(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
