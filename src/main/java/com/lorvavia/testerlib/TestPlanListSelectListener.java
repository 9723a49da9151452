package com.lorvavia.testerlib;

import android.view.View;
import android.widget.AdapterView;

/** In two-pane mode a plan chosen with the keys shows its items beside the list. */
class TestPlanListSelectListener implements AdapterView.OnItemSelectedListener {
	private final TestPlanListFragment fragment;

	TestPlanListSelectListener(TestPlanListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.dualPane)
			TestPlanListItemClickListener.open(fragment, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
