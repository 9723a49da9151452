package com.lorvavia.testplan;

import android.content.Context;
import android.os.Handler;

import com.lorvavia.common.FtpHelper;
import com.lorvavia.prop.vos.TesterManageProp;
import com.lorvavia.testerlib.TPDownloadFragment;

import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Lists and fetches the plans of the server's plan folder, counting in TPDownloadFragment's statics. */
public class TestPlanDownloader {
	public static final int LIST = 5;
	private final Handler handler;
	private volatile boolean cancelled;

	public TestPlanDownloader(Handler handler, Context context) {
		this.handler = handler;
	}

	public void cancel() {
		cancelled = true;
	}

	/** The file names of the plan folder, sent as LIST; null on failure, sent as FAILED with the server's reply. */
	public String[] listPlans(TesterManageProp prop) {
		String[] names = null;
		FTPClient c = null;
		try {
			c = FtpHelper.open(prop);
			names = c.listNames();
		} catch (IOException e) {
			handler.obtainMessage(FtpHelper.FAILED, String.valueOf(e.getMessage())).sendToTarget();
			return null;
		} finally {
			FtpHelper.close(c);
		}
		handler.obtainMessage(LIST, names).sendToTarget();
		return names;
	}

	/** Each file goes to a temporary file first and then over the local plan of that name. */
	public void download(TesterManageProp prop, String[] names) {
		FTPClient c = null;
		try {
			c = FtpHelper.open(prop);
			TPDownloadFragment.totalBytes = TPDownloadFragment.downloadedBytes = 0;
			for (String name : names) {
				String size = c.getSize(name);
				TPDownloadFragment.totalBytes += size == null ? 0 : Long.parseLong(size.trim());
			}
			for (int i = 0; i < names.length; i++) {
				TPDownloadFragment.statusText = names[i] + " " + i + "/" + names.length;
				File part = new File(TestPlanFiles.dir(), names[i] + ".part");
				try (OutputStream out = new FileOutputStream(part)) {
					FtpHelper.retrieve(c, names[i], out, n -> {
						TPDownloadFragment.downloadedBytes += n;
						if (!handler.hasMessages(FtpHelper.PROGRESS))
							handler.sendEmptyMessage(FtpHelper.PROGRESS);
					}, () -> cancelled);
				} catch (IOException e) {
					part.delete();
					throw e;
				}
				if (!part.renameTo(TestPlanFiles.file(names[i])))
					throw new IOException("rename " + part);
				TPDownloadFragment.statusText = names[i] + " " + (i + 1) + "/" + names.length;
				handler.sendEmptyMessage(FtpHelper.FILE_DONE);
			}
			handler.sendEmptyMessage(FtpHelper.DONE);
		} catch (IOException e) {
			handler.obtainMessage(FtpHelper.FAILED, String.valueOf(e.getMessage())).sendToTarget();
		} finally {
			FtpHelper.close(c);
		}
	}
}
