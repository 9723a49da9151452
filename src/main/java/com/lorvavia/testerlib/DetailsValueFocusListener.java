package com.lorvavia.testerlib;

import android.view.View;
import android.widget.EditText;

import java.util.Map;

/** An editor left keeps its text as the value of its row (editor id = row + 1). */
class DetailsValueFocusListener implements View.OnFocusChangeListener {
	private final TPItemDetailsFragment fragment;

	DetailsValueFocusListener(TPItemDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus)
			((Map) fragment.items.get(v.getId() - 1)).put("ITEM_VALUE", ((EditText) v).getText().toString());
	}
}
