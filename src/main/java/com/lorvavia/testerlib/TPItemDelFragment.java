/*
 * Shows the test items stored in one plan file as a list with confirm and cancel buttons.
 * onCreateView reads the file name from the TPFILENAME argument and binds the views, then
 * loadItems reads the item type codes, turns each into a display string and sets a new adapter on
 * the list. Both steps must come in that order, since loadItems reads fileName and listView. The
 * fragment itself is handed to the list and button listeners.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorvavia.testplan.TestPlanStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TPItemDelFragment extends Fragment {

	/** Configurations for layout, strings, images, etc. */
	private final String itemNameKey = "ITEM_NAME";

	/** Members for data handling */
	private SimpleAdapter adapter = null;
	List items = new ArrayList();
	List pendingItems = new ArrayList();
	/**
	 * One map per stored entry, in file order, and the adapter's backing data, so row position i
	 * matches planItems[i].
	 */
	private List itemMaps = new ArrayList();

	/** Members for UI manipulating */
	private ListView listView = null;
	private Button confirmButton = null;
	private Button cancelButton = null;

	String fileName = null;
	/**
	 * Raw type codes from the last loadItems call, in the same order as the list rows.
	 */
	String[] planItems = null;

	/** 
	 * Scan test plan file and load item names into ListView.
	 */
	final void loadItems() {

		// Cleared first so a second call replaces the rows instead of appending duplicates.
		itemMaps.clear();

		TestPlanStore store = new TestPlanStore();
		planItems = store.readItemList(fileName, false);

		Resources resources = this.getResources();
		// The string array is read by fixed position: AP uses entry 0 and BaseConfig uses entry 6,
		// so it needs at least seven entries in that order.
		final String[] itemStrings = resources.getStringArray(ArrayIds.testItemTypes);

		Map item;
		int itemNum = planItems.length;
		for (int i= 0; i < itemNum; i++) {
			// A code matching none of the seven branches still adds an empty map, so the row count
			// always equals planItems.length. For example, codes {"PING", "XYZ"} give two rows,
			// and the second shows an empty name.
			item = new HashMap();
			if (planItems[i].equals("AP")) {
				item.put(itemNameKey, itemStrings[0]);
			} else if (planItems[i].equals("WEB")) {
				item.put(itemNameKey, itemStrings[1]);
			} else if (planItems[i].equals("PING")) {
				item.put(itemNameKey, itemStrings[2]);
			} else if (planItems[i].equals("HTTP")) {
				item.put(itemNameKey, itemStrings[3]);
			} else if (planItems[i].equals("FTPU")) {
				item.put(itemNameKey, itemStrings[4]);
			} else if (planItems[i].equals("FTPD")) {
				item.put(itemNameKey, itemStrings[5]);
			} else if (planItems[i].equals("BaseConfig")) {
				item.put(itemNameKey, itemStrings[6]);
			}
			itemMaps.add(item);
		}

		// A new adapter is made on every call, so listView must already be bound.
		adapter = new SimpleAdapter(this.getActivity(), 
				itemMaps,
				LayoutIds.itemDelRow, 
				new String[]{itemNameKey},
				new int[]{ViewIds.itemDelName});

		listView.setAdapter(adapter);

	}

    /** 
	 * Initialization for layout 
	 */
    public View onCreateView(LayoutInflater inflater, 
    						 ViewGroup container, 
    						 Bundle savedInstanceState) {

    	View source =  inflater.inflate(LayoutIds.itemDelFragment, container, false);

    	Bundle args = getArguments();
    	// getArguments returns null when no bundle was set, so the fragment must be created with
    	// one carrying TPFILENAME.
    	this.fileName = args.getString("TPFILENAME");

    	listView = (ListView)source.findViewById(ViewIds.itemDelList);
    	confirmButton = (Button)source.findViewById(ViewIds.itemDelConfirm);
    	cancelButton = (Button)source.findViewById(ViewIds.itemDelCancel);

    	// Load details of currently selected plan
    	loadItems();

    	listView.setOnItemClickListener(new ItemDelItemClickListener(this));
    	confirmButton.setOnClickListener(new ItemDelConfirmListener(this));
    	cancelButton.setOnClickListener(new ItemDelCancelListener(this));
    	
        return source;

    }

}
