/*
 * Passes clicks to the card fragment's onButtonClick, but only while the fragment is added to an
 * activity.
 */
package com.lorvavia.analyzerlib;

import android.view.View;

class JoinClickListener implements View.OnClickListener {
	private final CardInfoFragment fragment;

	JoinClickListener(CardInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.isAdded())
			fragment.onButtonClick(v);
	}
}
