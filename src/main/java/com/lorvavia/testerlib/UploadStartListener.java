/*
 * Turns the picked plan names into files, resets the shared byte and count totals, and sums the
 * file sizes into totalBytes. It then zeroes the progress display and starts a new
 * TestPlanUploader that reports to uiHandler.
 */
package com.lorvavia.testerlib;

import android.view.View;
import android.widget.Toast;

import com.lorvavia.testplan.TestPlanFiles;
import com.lorvavia.testplan.TestPlanUploader;

import java.io.File;

class UploadStartListener implements View.OnClickListener {
	private final TPUploadFragment f;

	UploadStartListener(TPUploadFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		if (f.pendingPlans.isEmpty()) {
			Toast.makeText(f.getActivity(), R.string.nothing_to_send, Toast.LENGTH_SHORT).show();
			return;
		}
		// A live worker means an upload is still running, so the tap is ignored rather than
		// starting a second one.
		if (f.uploadTask != null && f.uploadTask.isAlive())
			return;
		File[] files = new File[f.pendingPlans.size()];
		TPUploadFragment.uploadedBytes = TPUploadFragment.totalBytes = TPUploadFragment.completedCount = 0;
		for (int i = 0; i < files.length; i++) {
			files[i] = TestPlanFiles.file((String) f.pendingPlans.get(i));
			TPUploadFragment.totalBytes += files[i].length();
		}
		f.progressBar.setProgress(0);
		f.progressText.setText("0/" + f.totalCount);
		f.uploadTask = new TestPlanUploader(f.uiHandler, f.uploadProp, files);
		f.uploadTask.start();
	}
}
