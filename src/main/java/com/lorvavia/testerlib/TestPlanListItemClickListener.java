/*
 * open builds a TestPlanItemMainFragment for the "PLAN_NAME" entry of planItems at the given
 * position. It is shared by the tap listener here and by the key-selection listener.
 */
package com.lorvavia.testerlib;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** Opens the tapped plan's items: beside the list in two-pane mode, else in the list's place. */
class TestPlanListItemClickListener implements AdapterView.OnItemClickListener {
	private final TestPlanListFragment fragment;

	TestPlanListItemClickListener(TestPlanListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		open(fragment, position);
	}

	/**
	 * position must be a valid index into planItems, which has to match the list's rows.
	 */
	static void open(TestPlanListFragment fragment, int position) {
		TestPlanItemMainFragment items = new TestPlanItemMainFragment();
		Bundle args = new Bundle();
		args.putString("TPFILENAME", (String) ((Map) fragment.planItems.get(position)).get("PLAN_NAME"));
		items.setArguments(args);
		FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
		// In two-pane mode only the details pane is replaced, with no back-stack entry, so Back
		// does not step through earlier plans. In one-pane mode the list itself is replaced and
		// Back restores it.
		if (fragment.dualPane)
			transaction.replace(ViewIds.detailsContainer, items);
		else
			transaction.replace(fragment.getId(), items).addToBackStack(null);
		transaction.commit();
	}
}
