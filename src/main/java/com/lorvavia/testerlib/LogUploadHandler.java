/*
 * Applies the FTP upload's progress, per-file and end messages to the upload activity's views on
 * the main thread; the percentage and file counters come from static state on LogUploadActivity.
 */
package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lorvavia.common.FtpHelper;

/** The log upload's messages on the main thread. */
class LogUploadHandler extends Handler {
	private final LogUploadActivity a;

	LogUploadHandler(LogUploadActivity a) {
		super(Looper.getMainLooper());
		this.a = a;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FtpHelper.PROGRESS:
			// Progress is scaled twice: once to 100 for the label and once to the bar's own
			// maximum.
			a.percentText.setText(LogUploadActivity.getProgress(100) + " %");
			a.progressBar.setProgress(LogUploadActivity.getProgress(a.progressBar.getMax()));
			break;
		case FtpHelper.FILE_DONE:
			a.countText.setText(String.valueOf(LogUploadActivity.fileIndex));
			a.remainingText.setText(String.valueOf(LogUploadActivity.fileCount - LogUploadActivity.fileIndex));
			break;
		case FtpHelper.DONE:
		case FtpHelper.FAILED:
			// Either ending re-enables the button so another upload can start.
			a.uploadButton.setEnabled(true);
			// On FAILED, msg.obj is appended to the failure text as is, with no separator.
			String text = msg.what == FtpHelper.DONE ? a.getString(R.string.transfer_done) : a.getString(R.string.transfer_failed) + msg.obj;
			Toast.makeText(a, text, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
