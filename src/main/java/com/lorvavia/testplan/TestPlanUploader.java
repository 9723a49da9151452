/*
 * Runs one FtpHelper.send on its own thread, adding each byte count reported to
 * TPUploadFragment.uploadedBytes and bumping completedCount on each call of the second callback.
 */
package com.lorvavia.testplan;

import android.os.Handler;

import com.lorvavia.common.FtpHelper;
import com.lorvavia.prop.vos.TPUploadProp;
import com.lorvavia.testerlib.TPUploadFragment;

import java.io.File;

/** Sends plan files into the server's plan folder, counting in TPUploadFragment's statics. */
public class TestPlanUploader extends Thread {
	private final Handler handler;
	private final TPUploadProp prop;
	private final File[] files;
	/**
	 * Volatile because cancel runs on another thread; send reads it through the last callback.
	 */
	private volatile boolean cancelled;

	public TestPlanUploader(Handler handler, TPUploadProp prop, File[] files) {
		this.handler = handler;
		this.prop = prop;
		this.files = files;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		FtpHelper.send(handler, prop, files, n -> TPUploadFragment.uploadedBytes += n, () -> TPUploadFragment.completedCount++, () -> cancelled);
	}
}
