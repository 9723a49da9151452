package com.lorvavia.testerlib;

import android.view.View;

/** Refresh: starts a scan and fills the AP spinner from the results at hand; the scan's own results refill it. */
class PeapRefreshListener implements View.OnClickListener {
	private final PeapTestFragment fragment;

	PeapRefreshListener(PeapTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.testContext.refresh();
		fragment.apSpinner.setAdapter(fragment.buildApAdapter(fragment.testContext.getScanResults(fragment.apProp.apSSID)));
	}
}
