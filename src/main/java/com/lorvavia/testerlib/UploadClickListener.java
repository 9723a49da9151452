/*
 * Starts a log upload of LogUploadActivity.logFiles unless there are none or a worker is already
 * running. Before the worker starts, it zeroes the shared byte and file counters and sums the file
 * lengths into totalBytes, so progress is measured against that total.
 */
package com.lorvavia.testerlib;

import android.view.View;
import android.widget.Toast;

import java.io.File;

class UploadClickListener implements View.OnClickListener {
	private final LogUploadActivity a;

	UploadClickListener(LogUploadActivity a) {
		this.a = a;
	}

	@Override
	public void onClick(View v) {
		File[] files = LogUploadActivity.logFiles;
		if (files == null || files.length == 0) {
			Toast.makeText(a, R.string.nothing_to_send, Toast.LENGTH_SHORT).show();
			return;
		}
		if (a.uploadTask.running)
			return;
		a.uploadButton.setEnabled(false);
		LogUploadActivity.totalBytes = LogUploadActivity.uploadedBytes = 0;
		LogUploadActivity.fileIndex = 0;
		for (File f : files)
			LogUploadActivity.totalBytes += f.length();
		a.uploadTask.start(a.uploadProp, files);
	}
}
