package com.lorvavia.testerlib;

import android.view.View;

/** Each item's screen writes the file itself, so this reloads the list and goes back. */
class TestPlanItemSaveListener implements View.OnClickListener {
	private final TestPlanItemMainFragment fragment;

	TestPlanItemSaveListener(TestPlanItemMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadItems();
		fragment.adapter.notifyDataSetChanged();
		fragment.getFragmentManager().popBackStack();
	}
}
