/*
 * Closes the item delete screen by popping the back stack, leaving the plan file and the marked
 * items untouched.
 */
package com.lorvavia.testerlib;

import android.view.View;

/** Goes back without deleting anything. */
class ItemDelCancelListener implements View.OnClickListener {
	private final TPItemDelFragment fragment;

	ItemDelCancelListener(TPItemDelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getFragmentManager().popBackStack();
	}
}
