/*
 * Updates the plan upload screen from FtpHelper messages on the main thread. Progress sets the bar
 * from the shared byte counts and a finished file updates the done/total text. The end of the
 * upload shows a toast, and a failure shows a toast with the error in obj.
 */
package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lorvavia.common.FtpHelper;

/** The plan upload's messages on the main thread. */
class UploadHandler extends Handler {
	private final TPUploadFragment f;

	UploadHandler(TPUploadFragment f) {
		super(Looper.getMainLooper());
		this.f = f;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the fragment has left its activity are dropped, because the
		// toasts and getString need the activity.
		if (f.getActivity() == null)
			return;
		switch (msg.what) {
		case FtpHelper.PROGRESS:
			f.progressBar.setProgress(TPUploadFragment.percentOf(f.progressBar.getMax()));
			break;
		case FtpHelper.FILE_DONE:
			f.progressText.setText(TPUploadFragment.completedCount + "/" + f.totalCount);
			break;
		case FtpHelper.DONE:
			Toast.makeText(f.getActivity(), R.string.transfer_done, Toast.LENGTH_SHORT).show();
			break;
		case FtpHelper.FAILED:
			Toast.makeText(f.getActivity(), f.getString(R.string.transfer_failed) + msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
