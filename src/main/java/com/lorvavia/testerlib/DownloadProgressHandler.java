/*
 * Applies plan list and FTP transfer messages to the download screen on the main looper. It
 * ignores them once the screen has no view, because the status text is looked up in that view.
 */
package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavia.common.FtpHelper;
import com.lorvavia.testplan.TestPlanDownloader;

/** The plan list and download messages on the main thread. */
class DownloadProgressHandler extends Handler {
	private final TPDownloadFragment f;

	DownloadProgressHandler(TPDownloadFragment f) {
		super(Looper.getMainLooper());
		this.f = f;
	}

	@Override
	public void handleMessage(Message msg) {
		if (f.getView() == null)
			return;
		TextView status = (TextView) f.getView().findViewById(ViewIds.download_status);
		switch (msg.what) {
		case TestPlanDownloader.LIST:
			f.hideProgressDialog();
			// A null list means the fetch failed; the toast is shown and showServerPlans still
			// receives the null.
			if (msg.obj == null)
				Toast.makeText(f.getActivity(), R.string.transfer_failed, Toast.LENGTH_LONG).show();
			f.showServerPlans((String[]) msg.obj);
			break;
		case FtpHelper.PROGRESS:
			// The progress is scaled to the bar's own maximum, so the bar's scale can change
			// without changing this code.
			f.progressBar.setProgress(TPDownloadFragment.scaledProgress(f.progressBar.getMax()));
			status.setText(TPDownloadFragment.statusText);
			break;
		case FtpHelper.FILE_DONE:
			status.setText(TPDownloadFragment.statusText);
			break;
		case FtpHelper.DONE:
			f.progressBar.setProgress(f.progressBar.getMax());
			// On success the bar is filled and the server list is drawn again from serverFiles.
			f.showServerPlans(f.serverFiles);
			Toast.makeText(f.getActivity(), R.string.transfer_done, Toast.LENGTH_SHORT).show();
			break;
		case FtpHelper.FAILED:
			f.hideProgressDialog();
			// The message object is appended to the failure text as its cause.
			status.setText(f.getString(R.string.transfer_failed) + msg.obj);
			Toast.makeText(f.getActivity(), f.getString(R.string.transfer_failed) + msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
