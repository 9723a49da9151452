package com.lorvavia.testerlib;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Map;

/** Takes the edited values from the rows and writes them into the plan file. */
class DetailsSaveListener implements View.OnClickListener {
	private final TPItemDetailsFragment fragment;

	DetailsSaveListener(TPItemDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Rows fresh from the layout still carry its editor id; number them once
		View first = fragment.listView.getChildAt(0);
		if (first != null && first.findViewById(ViewIds.itemDetailsValue) != null)
			TPItemDetailsFragment.initValueEditors(fragment);
		for (int i = 0; i < fragment.items.size(); i++) {
			EditText text = (EditText) fragment.listView.findViewById(i + 1);
			if (text != null)
				((Map) fragment.items.get(i)).put("ITEM_VALUE", text.getText().toString());
		}
		boolean saved = TPItemDetailsFragment.saveValues(fragment);
		Toast.makeText(fragment.getActivity(), saved ? R.string.plan_values_saved : R.string.plan_values_not_saved,
				Toast.LENGTH_SHORT).show();
	}
}
