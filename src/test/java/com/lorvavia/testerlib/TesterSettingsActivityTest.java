/*
 * Robolectric test of the tester settings screen. It saves two Wi-Fi networks, builds the settings
 * activity and opens the first entry of its header list. It then checks that the PEAP SSID list
 * shows the saved SSIDs and that the PEAP count takes a padded number. Zero or text is refused
 * with a toast, and the stored count stays as it was. enter() drives a count preference the way a
 * user would, so each check goes through the preference's own dialog and save path.
 */
package com.lorvavia.testerlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.lorvavia.TestHost;
import com.lorvavia.util.TestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TesterSettingsActivityTest {

	// Types the text into the count's dialog and presses OK, as a user does
	private static void enter(PreferenceFragment section, String key, String text) {
		PreferenceScreen screen = section.getPreferenceScreen();
		EditTextPreference count = (EditTextPreference) section.findPreference(key);
		// The preference's order is passed as its list position, so the click opens that
		// preference's edit dialog.
		screen.onItemClick(null, null, count.getOrder(), 0);
		count.getEditText().setText(text);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted work from the OK click, so the saved value and any toast are in place
		// before the caller asserts.
		TestHost.idle();
	}

	@Test
	public void peapSectionListsSavedNetworksAndChecksTheCount() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// The SSIDs are stored in quotes, as WifiConfiguration holds them; the list's entry values
		// are expected without the quotes.
		for (String ssid : new String[] { "\"Office\"", "\"Lab 2\"" }) {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = ssid;
			wifi.addNetwork(config);
		}
		TesterSettingsActivity activity = Robolectric.buildActivity(TesterSettingsActivity.class).setup().get();
		// The settings list has seven header entries; position 0 opens the section searched below.
		assertEquals(7, activity.getListAdapter().getCount());
		shadowOf(activity.getListView()).performItemClick(0);
		TestHost.idle();
		PreferenceFragment section = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);

		ListPreference ssid = (ListPreference) section.findPreference("config_peap_ssid");
		assertArrayEquals(new CharSequence[] { "Office", "Lab 2" }, ssid.getEntryValues());
		// The spaces around 3 are trimmed before saving, so the stored count is 3.
		enter(section, "config_peap_count", " 3 ");
		// Built after the entry, so its props are read from the saved preferences.
		TestManager manager = new TestManager(activity);
		assertEquals(3, manager.getApProp().count.intValue());
		// "0" is a number but not a valid count, and "x" is not a number; both must leave the
		// count at 3.
		for (String refused : new String[] { "0", "x" }) {
			// Clears earlier toasts, so the latest toast comes from this entry alone.
			ShadowToast.reset();
			enter(section, "config_peap_count", refused);
			assertEquals(activity.getString(StringIds.invalid_count), ShadowToast.getTextOfLatestToast());
			assertEquals(3, manager.getApProp().count.intValue());
		}
	}
}
