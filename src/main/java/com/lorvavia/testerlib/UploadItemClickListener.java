/*
 * Toggles the tapped row's plan name in pendingPlans, greys a picked row, and keeps totalCount
 * equal to the number of plans picked.
 */
package com.lorvavia.testerlib;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** A tap picks a plan for upload or puts it back. */
class UploadItemClickListener implements AdapterView.OnItemClickListener {
	private final TPUploadFragment f;

	UploadItemClickListener(TPUploadFragment f) {
		this.f = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object name = ((Map) parent.getItemAtPosition(position)).get("TESTPLANUPNAME");
		// remove returns true when the name was already picked, so a second tap unpicks the plan.
		// Otherwise the name is added at the end.
		boolean picked = !f.pendingPlans.remove(name);
		if (picked)
			f.pendingPlans.add(name);
		view.setBackgroundColor(picked ? Color.LTGRAY : Color.TRANSPARENT);
		f.totalCount = f.pendingPlans.size();
	}
}
