package com.lorvavia.testerlib;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** A tap marks the plan for deletion (a second tap unmarks it) and counts the marked plans. */
class PlanItemClickListener implements AdapterView.OnItemClickListener {
	private final TPDeleteFragment fragment;

	PlanItemClickListener(TPDeleteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object name = ((Map) parent.getItemAtPosition(position)).get("TESTPLANNAME");
		boolean marked = !fragment.selectedPlans.remove(name);
		if (marked)
			fragment.selectedPlans.add(name);
		fragment.selectedCount = fragment.selectedPlans.size();
		fragment.countView.setText(fragment.selectedCount + "/" + fragment.totalCount);
		view.setActivated(marked);
	}
}
