package com.lorvavia.testerlib;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lorvavia.testplan.TestPlanStore;

/**
 * A preference screen for one test item. When it detaches, it copies the values from the session
 * into the plan file of the details fragment it belongs to.
 */
public class TPItemDetailsFragment$PrefsFragment extends PreferenceFragment {

		TPItemDetailsFragment detailsFragment;

		/** For the system, which makes the screen anew; its details fragment is its target. */
		public TPItemDetailsFragment$PrefsFragment() {
			super();
		}

		public TPItemDetailsFragment$PrefsFragment(TPItemDetailsFragment detailsFragment) {

			super();
			this.detailsFragment = detailsFragment;
			setTargetFragment(detailsFragment, 0);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			if (detailsFragment == null)
				detailsFragment = (TPItemDetailsFragment) getTargetFragment();
			Bundle args = getArguments();
			// The preference XML resource comes in the "xml_id" argument.
			int id = args.getInt("xml_id");
			this.addPreferencesFromResource(id);
		}

		/** 
		 * Update new values into file when user settings activity is closed
		 */
		@Override
		public void onDetach() {

			super.onDetach();
			
			int itemNum;

			itemNum = detailsFragment.items.size();
			
			String[] itemValues;
			
			if (detailsFragment.typeName.equals("AP")) {
				itemValues = detailsFragment.session.getApValues();
			} else if (detailsFragment.typeName.equals("WEB")) {
				itemValues = detailsFragment.session.getWebValues();
			} else if (detailsFragment.typeName.equals("PING")) {
				itemValues = detailsFragment.session.getPingValues();
			} else if (detailsFragment.typeName.equals("HTTP")) {
				itemValues = detailsFragment.session.getHttpValues();
			} else if (detailsFragment.typeName.equals("FTPU")) {
				itemValues = detailsFragment.session.getFtpUploadValues();
			} else if (detailsFragment.typeName.equals("FTPD")) {
				itemValues = detailsFragment.session.getFtpDownloadValues();
			} else if (detailsFragment.typeName.equals("BaseConfig")) {
				itemValues = detailsFragment.session.getBaseConfigValues();
			} else {
				// An unknown type returns without writing anything.
				return;
			}

			// Values stay null when fewer preference values than items are available
			String[] checkedItemValues = new String[itemNum];

			// If too few values come back, a full array of nulls is written, so loadDetails later
			// falls back to the defaults.
			if (itemValues.length >= detailsFragment.items.size()) {
				for (int i = 0; i < itemNum; i++) {
					checkedItemValues[i] = itemValues[i];
				}
			}

			// Save values into file
			TestPlanStore store = new TestPlanStore();
			store.writeItemValues(detailsFragment.fileName, detailsFragment.typeName, detailsFragment.typeId, checkedItemValues);

			// Reload values to re-create item list
			detailsFragment.loadDetails(detailsFragment.fileName, detailsFragment.typeName, detailsFragment.typeId);

			// Inform UI to update in new values
			detailsFragment.adapter.notifyDataSetChanged();

		}

	}
