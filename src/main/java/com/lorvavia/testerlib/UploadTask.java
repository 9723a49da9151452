package com.lorvavia.testerlib;

import android.os.Handler;

import com.lorvavia.common.FtpHelper;
import com.lorvavia.prop.vos.LogUpLoadProp;

import java.io.File;

/** Sends the log files into the server's log folder, one worker a start. */
class UploadTask {
	private final Handler handler;
	volatile boolean running;

	UploadTask(Handler handler) {
		this.handler = handler;
	}

	void start(final LogUpLoadProp prop, final File[] files) {
		running = true;
		new Thread(new Runnable() {
			public void run() {
				FtpHelper.send(handler, prop, files, n -> LogUploadActivity.uploadedBytes += n, () -> LogUploadActivity.fileIndex++, () -> false);
				running = false;
			}
		}, "log upload").start();
	}
}
