/*
 * Lists the saved test plan files by name and shows a "selected/total" count, with list item,
 * delete and confirm listeners bound to this fragment. refreshPlanList rebuilds the rows and
 * adapter from the plan files on disk each time it is called.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvavia.testplan.TestPlanFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 删除本地测试方案
 */
public class TPDeleteFragment extends Fragment {
	private final String planNameKey = "TESTPLANNAME";
	TextView countView = null;
	private ListView planList = null;
	private Button deleteButton = null, confirmButton = null;

	/**
	 * Emptied on every refresh, so selection is lost when the list is rebuilt.
	 */
	List selectedPlans = new ArrayList();

	private List planRows = new ArrayList();

	private View rootView;
	private SimpleAdapter planAdapter = null;
	int selectedCount = 0, totalCount = 0;
	
	/**
	 * Rebuilds rows, counts and a new adapter from the files currently on disk; needs countView
	 * and planList from onCreateView.
	 */
	final void refreshPlanList() {
		selectedPlans.clear();
		planRows.clear();
		File[] files = TestPlanFiles.listPlanFiles();
		if(files != null) {
			// With no file array the previous total is kept.
			totalCount = files.length;
			for(int i = 0; i < files.length; i++) {
				File file = files[i];
				String fn = file.getName();
				// Drops the last four characters, e.g. "plan1.xml" shows as "plan1"; a name
				// shorter than four characters would throw.
				fn = fn.substring(0, fn.length() - 4);
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put(this.planNameKey, fn);
				this.planRows.add(hm);
			}
		}
		// The list was just cleared, so the label always reads "0/N" after a refresh.
		if(this.selectedPlans != null)
			this.selectedCount = this.selectedPlans.size();
			
		this.countView.setText(this.selectedCount + "/" + totalCount);
		this.planAdapter = new SimpleAdapter(getActivity(), planRows, LayoutIds.plan_delete_item, 
				new String[] { planNameKey }, 
				new int[] { ViewIds.plan_name });
		this.planList.setAdapter(this.planAdapter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.plan_delete,
				container, false);
		countView = (TextView) rootView.findViewById(ViewIds.plan_count);
		planList = (ListView) rootView.findViewById(ViewIds.plan_list);
		deleteButton = (Button) rootView.findViewById(ViewIds.plan_delete_button);
		confirmButton = (Button) rootView.findViewById(ViewIds.plan_confirm_button);
		planList.setOnItemClickListener(new PlanItemClickListener(this));
		deleteButton.setOnClickListener(new PlanDeleteListener(this));
		confirmButton.setOnClickListener(new PlanConfirmListener(this));
		
		// Called last, once the views it writes to have been found.
		refreshPlanList();
		return rootView;
		
	}
}
