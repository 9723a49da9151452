/*
 * Lists the test items of one plan file. onCreateView stores the TPFILENAME argument in a static
 * field, binds the views and calls loadItems. loadItems reads the item list twice from
 * TestPlanStore, once with the flag false and once with it true, maps each type code to a display
 * string and fills itemMaps, which the adapter wraps. planFileName and uiHandler are static, so
 * all instances share them, and they hold the values from the most recently created view. The
 * list, three buttons and the handler each receive this fragment.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvavia.testplan.TestPlanStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestPlanItemMainFragment extends Fragment {

	/** Configurations for layout, strings, images, etc. */
	private final String nameKey = "ITEM_NAME";

	/** Members for data handling */
	private com.lorvavia.util.TestManager session;
	/**
	 * One map per type code, in the same order as typeNames, so list position i matches
	 * typeNames[i].
	 */
	List itemMaps = new ArrayList();

	/**
	 * Static: overwritten by each onCreateView and readable without an instance.
	 */
	static String planFileName = null;
	String planName = null;
	/**
	 * The same array object that loadItems read with the flag false.
	 */
	String[] typeNames = null;
	/**
	 * Filled by loadItems from the same file, read with the flag true.
	 */
	String[] valueNames = null;

	SimpleAdapter adapter = null;

	/** Members for UI manipulating */
	private TextView titleText = null;
	ListView listView = null;
	private Button editButton = null;
	private Button saveButton = null;
	Button actionButton;

	/** Root view, updated upon each creation */
	View rootView;

	/** Handler to process messages for this view */
	static Handler uiHandler = null;

	/**
	 *  Scan details of currently selected plan and load names of test items into ListView.
	 */
	final void loadItems() {

		// The list object is cleared and refilled, not replaced, so an adapter already wrapping it
		// sees the new rows once notified.
		itemMaps.clear();

		TestPlanStore store = new TestPlanStore();
		String[] itemNames = store.readItemList(planFileName, false);

		valueNames = store.readItemList(planFileName, true);

		typeNames = itemNames;

		int totalItemNum = itemNames.length;
		Map item = null;

		// Display strings are taken by fixed index, AP at 0 through BaseConfig at 6, so the array
		// needs at least seven entries.
		final String[] testItemTypes = getResources().getStringArray(ArrayIds.testItemTypes);

		for (int i = 0; i < totalItemNum; i++) {
			// An unknown code still adds an empty map, so rows stay aligned with typeNames, and
			// that row shows an empty name.
			item = new HashMap();
			if (itemNames[i].equals("AP")) {
				item.put(nameKey, testItemTypes[0]);
			} else if (itemNames[i].equals("WEB")) {
				item.put(nameKey, testItemTypes[1]);
			} else if (itemNames[i].equals("PING")) {
				item.put(nameKey, testItemTypes[2]);
			} else if (itemNames[i].equals("HTTP")) {
				item.put(nameKey, testItemTypes[3]);
			} else if (itemNames[i].equals("FTPU")) {
				item.put(nameKey, testItemTypes[4]);
			} else if (itemNames[i].equals("FTPD")) {
				item.put(nameKey, testItemTypes[5]);
			} else if (itemNames[i].equals("BaseConfig")) {
				item.put(nameKey, testItemTypes[6]);
			}
			itemMaps.add(item);
		}

	}

	/** 
	 * Initialization for layout 
	 */
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {

		// Replaced on each creation, so it always refers to the latest inflated layout.
		rootView = inflater.inflate(LayoutIds.planItemMainFragment, container, false);

		// Sub-views of container
		titleText = (TextView)rootView.findViewById(ViewIds.planTitle);
		listView = (ListView)rootView.findViewById(ViewIds.planItemList);
		editButton = (Button)rootView.findViewById(ViewIds.planItemEdit);
		saveButton = (Button)rootView.findViewById(ViewIds.planItemSave);
		actionButton = (Button)rootView.findViewById(ViewIds.planItemAction);

		session = new com.lorvavia.util.TestManager(this.getActivity());

		Bundle args = getArguments();
		// Arguments must carry TPFILENAME; getArguments returns null when none were set.
		planFileName = args.getString("TPFILENAME");

		titleText.setText(planFileName);

		// Scan current plan and load details into ListView
		loadItems();

		// The adapter wraps itemMaps itself, so later loadItems calls change its content in place.
		adapter = new SimpleAdapter(this.getActivity(), 
				itemMaps,
				LayoutIds.planItemRow, 
				new String[] {nameKey},
				new int[] {ViewIds.planItemName});

		// Pass on data to host view object
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new TestPlanItemClickListener(this));
		editButton.setOnClickListener(new TestPlanItemEditListener(this));
		saveButton.setOnClickListener(new TestPlanItemSaveListener(this));
		actionButton.setOnClickListener(new TestPlanItemActionListener(this));

		// Instantiate the handler for this view
		uiHandler = new TestPlanItemHandler(this);

		return rootView;

	}

}
