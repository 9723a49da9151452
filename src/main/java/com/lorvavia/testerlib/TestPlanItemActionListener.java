/*
 * Puts the static planFileName under "TPFILENAME" in a new OneKeyTestFragment and swaps it into
 * the item screen's container on the back stack, so Back returns to the items.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/** Runs the plan: the one-key run screen takes the item list's place. */
class TestPlanItemActionListener implements View.OnClickListener {
	private final TestPlanItemMainFragment fragment;

	TestPlanItemActionListener(TestPlanItemMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		// Because planFileName is static, the run uses whatever plan the field names at click
		// time, shared by every instance.
		args.putString("TPFILENAME", TestPlanItemMainFragment.planFileName);
		Fragment run = Fragment.instantiate(fragment.getActivity(), OneKeyTestFragment.class.getName(), args);
		fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), run).addToBackStack(null).commit();
	}
}
