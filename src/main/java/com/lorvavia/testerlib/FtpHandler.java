/*
 * Applies FtpTask's messages to the FTP screen on the main looper and drops them once the screen
 * has no activity.
 */
package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.lorvavia.prop.vos.result.FtpResult;
import com.lorvavia.util.TestManager;

import java.util.List;

/** The FTP test's messages on the main thread: results, progress, the end, local file suggestions. */
class FtpHandler extends Handler {
	static final int RESULT = 1, PROGRESS = 2, FINISHED = 3, FILES = 4;
	private final FtpTestFragment f;

	FtpHandler(FtpTestFragment f) {
		super(Looper.getMainLooper());
		this.f = f;
	}

	@Override
	public void handleMessage(Message msg) {
		if (f.getActivity() == null)
			return;
		switch (msg.what) {
		case RESULT:
			FtpResult r = (FtpResult) msg.obj;
			f.resultItems.add(r);
			FtpTestFragment.addResultRow(f, r);
			// arg1 is the round's number within its direction, so "3/5" means three uploads or
			// downloads done out of the count set.
			if (r.testType == 1)
				f.uploadStatus.setText(msg.arg1 + "/" + f.ftpProp.ftpUpCount);
			else
				f.downloadStatus.setText(msg.arg1 + "/" + f.ftpProp.ftpDownCount);
			break;
		case PROGRESS:
			// The percentage is worked out against 100, and the status shows bytes moved over the
			// file's size.
			f.progressBar.setProgress(FtpTestFragment.computeProgress(f, 100));
			f.statusText.setText(f.ftpTask.transferredBytes + "/" + f.ftpTask.totalBytes);
			break;
		case FINISHED:
			// Clearing the shared flag lets the next tap start a new run.
			TestManager.testRunning = false;
			f.actionButton.setText(StringIds.start_test);
			break;
		case FILES:
			// FILES carries the path list from FtpLoadRunnable as dropdown suggestions for the
			// upload path.
			f.uploadPathInput.setAdapter(new ArrayAdapter<String>(f.getActivity(), android.R.layout.simple_dropdown_item_1line, (List<String>) msg.obj));
			break;
		}
	}
}
