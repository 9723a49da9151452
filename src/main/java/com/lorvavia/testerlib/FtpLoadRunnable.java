/*
 * Queries the media store for files on the external volume and hands their paths to the FTP
 * handler as upload suggestions.
 */
package com.lorvavia.testerlib;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** Lists the phone's files as upload path suggestions. */
class FtpLoadRunnable implements Runnable {
	private final FtpTestFragment f;

	FtpLoadRunnable(FtpTestFragment f) {
		this.f = f;
	}

	@Override
	public void run() {
		Activity a = f.getActivity();
		// The screen may have been left before this runs; then nothing is queried.
		if (a == null)
			return;
		List<String> paths = new ArrayList<String>();
		Cursor c = a.getContentResolver().query(MediaStore.Files.getContentUri("external"), FtpTestFragment.projection, null, null, null);
		if (c != null) {
			while (c.moveToNext())
				paths.add(c.getString(2));
			c.close();
		}
		// An empty list is still sent when the query returns no cursor.
		f.handler.obtainMessage(FtpHandler.FILES, paths).sendToTarget();
	}
}
