package com.lorvavia.testerlib;

import android.view.View;

/** Leaves the values as the file holds them. */
class DetailsCancelListener implements View.OnClickListener {
	private final TPItemDetailsFragment fragment;

	DetailsCancelListener(TPItemDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getFragmentManager().popBackStack();
	}
}
