/*
 * Reads the plan name of the pressed row at press time and shows it in the confirm message. OK
 * deletes that plan's file and reloads the list. Cancel does nothing.
 */
package com.lorvavia.testerlib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorvavia.testplan.TestPlanFiles;

import java.util.Map;

/** A long press deletes the plan once the user confirms. */
class TestPlanListLongClickListener implements AdapterView.OnItemLongClickListener {
	private final TestPlanListFragment fragment;

	TestPlanListLongClickListener(TestPlanListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final String name = (String) ((Map) fragment.planItems.get(position)).get("PLAN_NAME");
		new AlertDialog.Builder(fragment.getActivity())
				.setMessage(fragment.getString(R.string.plan_delete_confirm, name))
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					TestPlanFiles.delete(name);
					// The reload is needed for the deleted plan to leave the list.
					fragment.loadPlans();
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		// Returning true consumes the long press, so no item click fires for the same touch.
		return true;
	}
}
