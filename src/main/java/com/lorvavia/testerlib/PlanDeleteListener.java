/*
 * Deletes every plan file whose name was marked on the delete screen, then has the fragment reload
 * its plan list.
 */
package com.lorvavia.testerlib;

import android.view.View;

import com.lorvavia.testplan.TestPlanFiles;

/** Deletes the marked plans and lists what is left. */
class PlanDeleteListener implements View.OnClickListener {
	private final TPDeleteFragment fragment;

	PlanDeleteListener(TPDeleteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Marked entries are plan names taken from the list rows.
		for (Object name : fragment.selectedPlans)
			TestPlanFiles.delete((String) name);
		fragment.refreshPlanList();
	}
}
