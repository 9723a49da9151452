/*
 * Builds TPItemDetailsFragment arguments from the plan file name and the tapped row's entries,
 * then swaps it into the item list's container with a back-stack entry.
 */
package com.lorvavia.testerlib;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/** Opens the values of the tapped item in the item list's place. */
class TestPlanItemClickListener implements AdapterView.OnItemClickListener {
	private final TestPlanItemMainFragment fragment;

	TestPlanItemClickListener(TestPlanItemMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TPItemDetailsFragment details = new TPItemDetailsFragment();
		Bundle args = new Bundle();
		args.putString("TPFILENAME", TestPlanItemMainFragment.planFileName);
		// position indexes typeNames and valueNames directly, so both arrays must line up with the
		// adapter's rows. The valueNames entry is passed under the key "typeId".
		args.putString("typeName", fragment.typeNames[position]);
		args.putString("typeId", fragment.valueNames[position]);
		details.setArguments(args);
		fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), details).addToBackStack(null).commit();
	}
}
