/*
 * Cancels any plan download that is under way, hides the progress dialog and leaves the download
 * screen.
 */
package com.lorvavia.testerlib;

import android.view.View;

class DownloadCancelListener implements View.OnClickListener {
	private final TPDownloadFragment f;

	DownloadCancelListener(TPDownloadFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		if (f.planDownloader != null)
			f.planDownloader.cancel();
		f.hideProgressDialog();
		f.getFragmentManager().popBackStack();
	}
}
