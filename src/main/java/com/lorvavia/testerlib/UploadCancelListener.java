/*
 * Cancels the plan upload worker if one was made, then pops the back stack to leave the upload
 * screen.
 */
package com.lorvavia.testerlib;

import android.view.View;

class UploadCancelListener implements View.OnClickListener {
	private final TPUploadFragment f;

	UploadCancelListener(TPUploadFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		if (f.uploadTask != null)
			f.uploadTask.cancel();
		f.getFragmentManager().popBackStack();
	}
}
