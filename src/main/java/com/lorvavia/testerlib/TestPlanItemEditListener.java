/*
 * Gives a new TPItemDelFragment the shared plan file name as "TPFILENAME" and swaps it into the
 * item screen's container, with a back-stack entry so Back returns to the item list.
 */
package com.lorvavia.testerlib;

import android.os.Bundle;
import android.view.View;

/** Opens the screen that deletes items of the plan. */
class TestPlanItemEditListener implements View.OnClickListener {
	private final TestPlanItemMainFragment fragment;

	TestPlanItemEditListener(TestPlanItemMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		TPItemDelFragment delete = new TPItemDelFragment();
		Bundle args = new Bundle();
		args.putString("TPFILENAME", TestPlanItemMainFragment.planFileName);
		delete.setArguments(args);
		fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), delete).addToBackStack(null).commit();
	}
}
