/*
 * The FTP test's worker runs every upload round and then every download round. Each round is its
 * own login and transfer and posts one result. A stop request or an interrupt cuts the loops
 * short, and FINISHED is sent either way. The byte counters are volatile because the main thread
 * reads them for the progress display while this thread updates them.
 */
package com.lorvavia.testerlib;

import android.os.Handler;

import com.lorvavia.common.FtpHelper;
import com.lorvavia.core.TestContext;
import com.lorvavia.prop.vos.FtpProp;
import com.lorvavia.prop.vos.result.FtpResult;
import com.lorvavia.util.TestManager;

import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The FTP test's worker: the upload rounds, then the download rounds, one result each. */
class FtpTask implements Runnable {
	volatile long totalBytes, transferredBytes;
	/**
	 * Rounds done so far in each direction; each value is also the number sent with that round's
	 * result.
	 */
	int uploadedCount, downloadedCount;
	private final FtpProp prop;
	private final Handler handler;
	private final TestContext testContext;

	FtpTask(FtpProp prop, Handler handler, TestContext testContext) {
		this.prop = prop;
		this.handler = handler;
		this.testContext = testContext;
	}

	private static boolean stopped() {
		return TestManager.stopRequested || Thread.currentThread().isInterrupted();
	}

	@Override
	public void run() {
		while (uploadedCount < prop.ftpUpCount && !stopped())
			handler.obtainMessage(FtpHandler.RESULT, ++uploadedCount, 0, round(true)).sendToTarget();
		while (downloadedCount < prop.ftpDownCount && !stopped())
			handler.obtainMessage(FtpHandler.RESULT, ++downloadedCount, 0, round(false)).sendToTarget();
		handler.sendEmptyMessage(FtpHandler.FINISHED);
	}

	// One login and one transfer; the delay is the transfer's
	private FtpResult round(boolean up) {
		FtpResult r = new FtpResult();
		r.testType = up ? 1 : 0;
		r.RSSI = testContext.getAnalyzerInfo().getRssi();
		// Both counters restart at 0 each round, so the progress reflects only the current
		// transfer.
		totalBytes = transferredBytes = 0;
		FTPClient c = null;
		try {
			c = FtpHelper.open(prop.ftpAddress, prop.ftpPort, prop.ftpUser, prop.ftpPassword, null);
			long start = System.nanoTime();
			if (up) {
				File file = new File(prop.uploadFilePath);
				totalBytes = file.length();
				try (InputStream in = new FileInputStream(file)) {
					FtpHelper.store(c, file.getName(), in, this::count, FtpTask::stopped);
				}
			} else {
				String size = c.getSize(prop.downloadFilePath);
				// When the server gives no size, the total stays 0 and the file is still read in
				// full.
				totalBytes = size == null ? 0 : Long.parseLong(size.trim());
				// The downloaded bytes go to a null stream; only their count is kept.
				FtpHelper.retrieve(c, prop.downloadFilePath, OutputStream.nullOutputStream(), this::count, FtpTask::stopped);
			}
			// Nanoseconds to seconds, so 2,500,000,000 ns gives 2.5 s.
			r.totalDelay = (System.nanoTime() - start) / 1e9;
			r.fileSize = transferredBytes;
			// For example, 1,048,576 bytes in 2.0 s gives 1024 / 2.0 = 512 kB/s; a zero delay
			// gives speed 0 instead of a division by zero.
			r.averagespeed = r.totalDelay > 0 ? r.fileSize / 1024.0 / r.totalDelay : 0;
		} catch (IOException e) {
			// Any I/O failure marks the round failed with result 1 and keeps the exception's
			// message as the cause.
			r.result = 1;
			r.causeType = e.getMessage();
		} finally {
			// Runs after success and failure alike, so each round's connection is closed before
			// the next round opens one.
			FtpHelper.close(c);
		}
		return r;
	}

	private void count(long n) {
		transferredBytes += n;
		// At most one PROGRESS message waits in the queue, so a fast transfer cannot flood the
		// main thread.
		if (!handler.hasMessages(FtpHandler.PROGRESS))
			handler.sendEmptyMessage(FtpHandler.PROGRESS);
	}
}
