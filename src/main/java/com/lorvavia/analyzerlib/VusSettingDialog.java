/*
 * Settings activity. It shows the stored sniffer address, saves an edit under SnifferControl's key
 * in the default preferences, hands it to SnifferControl at once, and hosts a CardInfoFragment in
 * cardContainer.
 */
package com.lorvavia.analyzerlib;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/** The analyzer's address (host:port of the sniffer device) and the sniffer card's join screen. */
public class VusSettingDialog extends Activity implements View.OnClickListener {

	private EditText addressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.vusSetting);
		addressText = (EditText) findViewById(IdRes.analyzerAddress);
		addressText.setText(PreferenceManager.getDefaultSharedPreferences(this).getString(SnifferControl.ADDRESS_KEY, ""));
		// Also loads the stored address into SnifferControl, so requests use it before any save.
		SnifferControl.loadAddress(this);
		findViewById(IdRes.saveButton).setOnClickListener(this);
		// After recreation the fragment manager restores the existing CardInfoFragment, so adding
		// it again would give two.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().add(IdRes.cardContainer, new CardInfoFragment()).commit();
	}

	@Override
	public void onClick(View v) {
		String address = addressText.getText().toString().trim();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(SnifferControl.ADDRESS_KEY, address).commit();
		SnifferControl.setAddress(address);
		Toast.makeText(this, StringRes.analyzerAddressSaved, Toast.LENGTH_SHORT).show();
	}
}
