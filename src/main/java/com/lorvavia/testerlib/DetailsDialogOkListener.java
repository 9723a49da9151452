package com.lorvavia.testerlib;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The item had too few values: its type's settings screen opens in place, and leaving it writes
 * the settings into the plan. The base settings have no such screen and keep their defaults.
 */
class DetailsDialogOkListener implements DialogInterface.OnClickListener {
	private static final String[] TYPES = { "AP", "WEB", "PING", "HTTP", "FTPU", "FTPD" };
	private static final int[] SCREENS = { XmlIds.peap_test_preferences, XmlIds.auth_test_preferences,
			XmlIds.ping_test_preferences, XmlIds.http_test_preferences, XmlIds.ftp_test_preferences,
			XmlIds.ftp_test_preferences };

	private final TPItemDetailsFragment fragment;

	DetailsDialogOkListener(TPItemDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(fragment.typeName)) {
				TPItemDetailsFragment.PrefsFragment prefs = new TPItemDetailsFragment.PrefsFragment(fragment);
				Bundle args = new Bundle();
				args.putInt("xml_id", SCREENS[i]);
				prefs.setArguments(args);
				fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), prefs)
						.addToBackStack(null).commit();
				return;
			}
		}
	}
}
