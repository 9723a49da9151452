package com.lorvavia.testerlib;

import android.view.View;
import android.widget.AdapterView;

/** A tap marks the item for deletion, a second tap unmarks it. */
class ItemDelItemClickListener implements AdapterView.OnItemClickListener {
	private final TPItemDelFragment fragment;

	ItemDelItemClickListener(TPItemDelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean marked = !fragment.pendingItems.remove(Integer.valueOf(position));
		if (marked)
			fragment.pendingItems.add(position);
		view.setActivated(marked);
	}
}
