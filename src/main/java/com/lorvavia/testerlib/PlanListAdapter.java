/*
 * Lists the server's plan names on the download screen, greying rows whose name matches a local
 * file name, and makes a tap on a row start that plan's download through the fragment.
 */
package com.lorvavia.testerlib;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The server's plans; those also held here are marked. A tap downloads the plan. */
class PlanListAdapter extends ArrayAdapter<String> {
	private final TPDownloadFragment f;
	private final List<String> localNames = new ArrayList<String>();

	PlanListAdapter(TPDownloadFragment f, List<String> xmlFiles, File[] localFiles) {
		super(f.getActivity(), LayoutIds.local_plan_item, ViewIds.local_plan_name, xmlFiles);
		this.f = f;
		// A null file array marks no plan as local.
		if (localFiles != null)
			for (File file : localFiles)
				localNames.add(file.getName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final String name = getItem(position);
		row.setBackgroundColor(localNames.contains(name) ? Color.LTGRAY : Color.TRANSPARENT);
		// The listener is set on every getView call, so a recycled row always downloads the name
		// it now shows.
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				f.startDownload(true, new String[] { name });
			}
		});
		return row;
	}
}
