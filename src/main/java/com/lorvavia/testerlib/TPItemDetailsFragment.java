package com.lorvavia.testerlib;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorvavia.testplan.TestItemConfigs;
import com.lorvavia.testplan.TestPlanStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the config names and values of a single test item, found by file, type and ID, and saves
 * edits back to the plan file.
 */
public class TPItemDetailsFragment extends Fragment {

	/** Configurations for layout, strings, images, etc. */
	private final String nameKey = "ITEM_NAME";
	private final String valueKey = "ITEM_VALUE";

	/** Members for data handling */
	List items = new ArrayList();
	com.lorvavia.util.TestManager session;

	/** Members for UI manipulating */
	ListView listView = null;
	Button saveButton = null;
	private Button cancelButton = null;
	SimpleAdapter adapter = null;

	protected final boolean editable = true;

	/** Config names of current selected item */
	private String[] itemNames = null;

	String fileName = null;
	String typeName = null;
	String typeId = null;


	/** 
	 * Scan test plan file and load details into ListView.
	 * @param fileName The name of the file which stores test items.
	 * @param typeName The type of current test item operated.
	 * @param typeId The ID for distinguishing different test items of same type.
	 */
	final void loadDetails(String fileName, String typeName, String typeId) {
		// Cleared in place rather than replaced, since the adapter holds this same list and
		// notifyDataSetChanged() depends on that.
		items.clear();

		// Load details of currently selected test item
		TestPlanStore store = new TestPlanStore();
		String[] itemValues = store.readItemValues(fileName, typeName, typeId);

		// Fewer values than config names are stored, so defaults are used instead
		if (itemValues.length < itemNames.length) {
			// Show a notice to the user
			new AlertDialog.Builder(this.getActivity())
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setMessage(StringIds.missingValuesMessage)
		    .setPositiveButton(StringIds.positiveButton, new DetailsDialogOkListener(this))
		    .show();

			// Overwrite item values with defaults
			if (typeName.equals("AP")) {
				itemValues = TestItemConfigs.apDefaultValues;
			} else if (typeName.equals("WEB")) {
				itemValues = TestItemConfigs.webDefaultValues;
			} else if (typeName.equals("PING")) {
				itemValues = TestItemConfigs.pingDefaultValues;
			} else if (typeName.equals("HTTP")) {
				itemValues = TestItemConfigs.httpDefaultValues;
			} else if (typeName.equals("FTPU")) {
				itemValues = TestItemConfigs.ftpUploadDefaultValues;
			} else if (typeName.equals("FTPD")) {
				itemValues = TestItemConfigs.ftpDownloadDefaultValues;
			} else if (typeName.equals("BaseConfig")) {
				itemValues = TestItemConfigs.baseConfigDefaultValues;
			} else {
				// An unknown type has no defaults, so the list stays empty.
				itemValues = null;
			}

			// Item values are still unknown, return
			if (itemValues == null) {
				return;
			}
		}

		Map item;
		// itemNames is read here before the null check below, so an unknown type name already
		// throws at this line. Each itemValues array must hold at least as many entries as
		// itemNames.
		int itemNum = itemNames.length;

		if ((itemNames != null) && (itemValues != null)) {
			for (int i= 0; i < itemNum; i++) {
				item = new HashMap();
				item.put(nameKey, itemNames[i]);
				item.put(valueKey, itemValues[i]);
				items.add(item);
			}
		}

	}

	/**
	 * Save the values shown in the list into the plan file and reload them
	 */
	static boolean saveValues(TPItemDetailsFragment fragment) {
		int itemNum = fragment.items.size();
		String[] itemValues = new String[itemNum];
		for (int i = 0; i < itemNum; i++) {
			itemValues[i] = (String) ((Map) fragment.items.get(i)).get(fragment.valueKey);
		}

		TestPlanStore store = new TestPlanStore();
		boolean saved = store.writeItemValues(fragment.fileName, fragment.typeName, fragment.typeId, itemValues);

		fragment.loadDetails(fragment.fileName, fragment.typeName, fragment.typeId);
		// The adapter wraps the same items list that loadDetails refills, so a notify is all it
		// takes to redraw.
		fragment.adapter.notifyDataSetChanged();
		return saved;
	}

	/**
	 * Number the value editors of the list rows and watch their focus changes
	 */
	static void initValueEditors(TPItemDetailsFragment fragment) {
		int count = fragment.listView.getChildCount();
		for (int i = 0; i < count; i++) {
			EditText text = (EditText) fragment.listView.getChildAt(i).findViewById(ViewIds.itemDetailsValue);
			// Replaces the layout ID, so ViewIds.itemDetailsValue no longer finds this editor
			// afterwards.
			text.setId(i + 1);
			text.setOnFocusChangeListener(new DetailsValueFocusListener(fragment));
		}
	}

	/**
	 * Disable the value editors of the list rows
	 */
	static void disableValueEditors(TPItemDetailsFragment fragment) {
		for (int i = 0; i < fragment.listView.getChildCount(); i++) {
			((EditText) fragment.listView.getChildAt(i).findViewById(ViewIds.itemDetailsValue)).setEnabled(false);
		}
	}

    /** 
	 * Initialization for layout 
	 */

    public View onCreateView(LayoutInflater inflater, 
    						 ViewGroup container, 
    						 Bundle savedInstanceState) {

    	View source =  inflater.inflate(LayoutIds.itemDetailsFragment, container, false);

    	listView = (ListView)source.findViewById(ViewIds.itemDetailsList);
    	saveButton = (Button)source.findViewById(ViewIds.itemDetailsSave);
    	cancelButton = (Button)source.findViewById(ViewIds.itemDetailsCancel);

    	Bundle args = getArguments();
    	fileName = args.getString("TPFILENAME");
    	typeName = args.getString("typeName");
    	typeId = args.getString("typeId");

        // Select config names for the type of current item
    	if (typeName.equals("AP")) {
    		itemNames = TestItemConfigs.apItemNames;
    	} else if (typeName.equals("WEB")) {
    		itemNames = TestItemConfigs.webItemNames;
    	} else if (typeName.equals("PING")) {
    		itemNames = TestItemConfigs.pingItemNames;
    	} else if (typeName.equals("HTTP")) {
    		itemNames = TestItemConfigs.httpItemNames;
    	} else if (typeName.equals("FTPU")) {
    		itemNames = TestItemConfigs.ftpUploadItemNames;
    	} else if (typeName.equals("FTPD")) {
    		itemNames = TestItemConfigs.ftpDownloadItemNames;
    	} else if (typeName.equals("BaseConfig")) {
    		itemNames = TestItemConfigs.baseConfigItemNames;
    	}

    	// Load details of currently selected test item
    	loadDetails(fileName, typeName, typeId);

    	adapter = new SimpleAdapter(this.getActivity(),
    			items,
    			LayoutIds.itemDetailsRow,
    			new String[]{nameKey, valueKey},
    			new int[]{ViewIds.itemDetailsName, ViewIds.itemDetailsValue});

    	listView.setAdapter(adapter);

    	// The session must exist before onDetach of the preferences fragment reads values from it.
    	session = new com.lorvavia.util.TestManager(getActivity());

    	saveButton.setOnClickListener(new DetailsSaveListener(this));
    	cancelButton.setOnClickListener(new DetailsCancelListener(this));

        return source;

    }
    
	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * A preference screen for one test item. When it detaches, it copies the values from the session
	 * into the plan file of the details fragment it belongs to.
	 */
	public static class PrefsFragment extends PreferenceFragment {

		TPItemDetailsFragment detailsFragment;

		/** For the system, which makes the screen anew; its details fragment is its target. */
		public PrefsFragment() {
			super();
		}

		public PrefsFragment(TPItemDetailsFragment detailsFragment) {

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

}
