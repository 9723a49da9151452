package com.lorvavia.testerlib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorvavia.testplan.TestPlanFiles;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the plan files with their modification times. It switches to two-pane mode when the layout
 * has a details container.
 */
public class TestPlanListFragment extends Fragment {

	/** Two pane mode flag */
	public boolean dualPane;

	/** Configurations for layout, strings, images, etc. */
	private final String fileSuffix = ".xml";
	private final String nameKey = "PLAN_NAME";
	private final String timeKey = "PLAN_TIME";

	/** Members for data handling */
	private SimpleAdapter adapter = null;
	List planItems = new ArrayList();

	/** Members for UI manipulating */
	private ListView listView = null;
	private ImageButton addButton = null;
	private ImageButton copyButton = null;
	private ImageButton deleteButton = null;

	EditText nameInput = null;

	/** 
	 * Scan specified directory and load all file details into ListView.
	 *  This function MUST be called from UI thread.
	 */
	final void loadPlans() {

		// Rebuilds the list and the adapter from the directory on every call.
		planItems.clear();

		File[] planFiles = TestPlanFiles.listPlanFiles();

		// Load all file details into ListView
		if (planFiles != null) {
			for (int i = 0; i < planFiles.length; i++) {
				String name = planFiles[i].getName();
				long time = planFiles[i].lastModified();
				Map map = new HashMap();
				map.put(nameKey, name);
				map.put(timeKey, new Timestamp(time).toLocaleString());
				planItems.add(map);
			}
		}

		adapter = new SimpleAdapter(this.getActivity(), 
				planItems,
				LayoutIds.planListRow, 
				new String[] {nameKey, timeKey},
				new int[]{ViewIds.planListName, ViewIds.planListTime});

		// Pass on the data to its host object view
		listView.setAdapter(adapter);

	}

	/** 
	 * Initialization for layout 
	 */
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {

		View source = inflater.inflate(LayoutIds.planListFragment, container, false);

		// Sub-views of container
		listView = (ListView)source.findViewById(ViewIds.planList);
		// Must come after listView is found, since loadPlans() sets its adapter.
		loadPlans();
		addButton = (ImageButton)source.findViewById(ViewIds.planListAdd);
		copyButton = (ImageButton)source.findViewById(ViewIds.planListCopy);
		deleteButton = (ImageButton)source.findViewById(ViewIds.planListDelete);

		listView.setOnItemClickListener(new TestPlanListItemClickListener(this));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
		listView.setOnItemSelectedListener(new TestPlanListSelectListener(this));
		listView.setOnItemLongClickListener(new TestPlanListLongClickListener(this)); 
		addButton.setOnClickListener(new TestPlanListAddListener(this));
		copyButton.setOnClickListener(new TestPlanListCopyListener(this));
		deleteButton.setOnClickListener(new TestPlanListDeleteListener(this));

		// The details container only exists in the two pane layout
		View subContainer = source.findViewById(ViewIds.detailsContainer);

		// dualPane is only ever set to true here and never reset.
		if(subContainer != null) {
			this.dualPane = true;
		}

		return source;

	}

	public void onResume() {

		super.onResume();

	}

}
