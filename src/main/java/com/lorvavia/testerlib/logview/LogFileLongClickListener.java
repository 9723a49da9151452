/*
 * Position 0 gets no dialog, so report rows start at position 1 and map to pairs at position - 1.
 * The confirm names the pair's second value, which is also the file name deleted in the report
 * directory. After the delete, message 1 goes to the fragment's handler so the list is read again.
 */
package com.lorvavia.testerlib.logview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.lorvavia.testerlib.R;
import com.lorvavia.util.TestManager;

import java.io.File;

/** A long press on a report row deletes its file after a confirm. */
class LogFileLongClickListener implements AdapterView.OnItemLongClickListener {
	private final LogFileListFragment fragment;

	LogFileLongClickListener(LogFileListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0) {
			final Pair<String, String> report = (Pair<String, String>) fragment.pairs.get(position - 1);
			new AlertDialog.Builder(fragment.getActivity())
					.setMessage(fragment.getString(R.string.delete_report, report.second))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new File(TestManager.getReportDir(), report.second).delete();
							fragment.handler.sendEmptyMessage(1);
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
		// Every long press is consumed, row 0 included, so no item click follows it.
		return true;
	}
}
