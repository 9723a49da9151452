/*
 * Reads the checked row of the plan list and takes its "PLAN_NAME". It then reuses the add
 * listener's name dialog with TestPlanFiles.copy as the maker, so a failed copy shows the same
 * name-taken toast and the list reloads either way.
 */
package com.lorvavia.testerlib;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvavia.testplan.TestPlanFiles;

import java.util.Map;

/** Copies the checked plan under a name the user gives. */
class TestPlanListCopyListener implements View.OnClickListener {
	private final TestPlanListFragment fragment;

	TestPlanListCopyListener(TestPlanListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int position = ((ListView) fragment.getView().findViewById(ViewIds.planList)).getCheckedItemPosition();
		// With no row checked there is nothing to copy, so the user is told and no dialog opens.
		if (position == ListView.INVALID_POSITION) {
			Toast.makeText(fragment.getActivity(), R.string.plan_not_checked, Toast.LENGTH_SHORT).show();
			return;
		}
		// The source name is captured before the dialog, so a reload in between does not change
		// it.
		final String from = (String) ((Map) fragment.planItems.get(position)).get("PLAN_NAME");
		TestPlanListAddListener.askName(fragment, name -> TestPlanFiles.copy(from, name));
	}
}
