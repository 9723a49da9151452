/*
 * Leaves the plan delete screen by popping the back stack; deleting happens on the delete button.
 */
package com.lorvavia.testerlib;

import android.view.View;

/** Done: back to the plan list. */
class PlanConfirmListener implements View.OnClickListener {
	private final TPDeleteFragment fragment;

	PlanConfirmListener(TPDeleteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getFragmentManager().popBackStack();
	}
}
