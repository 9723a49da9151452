/*
 * On confirm, removes each marked row from the plan file, clears the marks, reloads the fragment's
 * items, asks the item main screen to refresh through its handler, and pops back.
 */
package com.lorvavia.testerlib;

import android.view.View;

import com.lorvavia.testplan.TestPlanStore;

/** Deletes the marked items from the plan file, then goes back to the refreshed item list. */
class ItemDelConfirmListener implements View.OnClickListener {
	private final TPItemDelFragment fragment;

	ItemDelConfirmListener(TPItemDelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		TestPlanStore store = new TestPlanStore();
		// Marked positions index both this id array and planItems in step.
		String[] ids = store.readItemList(fragment.fileName, true);
		for (Object position : fragment.pendingItems) {
			int p = (Integer) position;
			store.deleteItem(fragment.fileName, fragment.planItems[p], ids[p]);
		}
		fragment.pendingItems.clear();
		fragment.loadItems();
		// The item main screen may not exist, so message 1 is sent only when its static handler is
		// set.
		if (TestPlanItemMainFragment.uiHandler != null)
			TestPlanItemMainFragment.uiHandler.sendEmptyMessage(1);
		fragment.getFragmentManager().popBackStack();
	}
}
