/*
 * Swaps a new TPDeleteFragment into the plan list's container, with a back-stack entry so Back
 * returns to the list.
 */
package com.lorvavia.testerlib;

import android.view.View;

/** Opens the screen that deletes several plans at once. */
class TestPlanListDeleteListener implements View.OnClickListener {
	private final TestPlanListFragment fragment;

	TestPlanListDeleteListener(TestPlanListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), new TPDeleteFragment())
				.addToBackStack(null).commit();
	}
}
