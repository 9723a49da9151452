package com.lorvavia.common;

import android.os.Handler;

import com.lorvavia.prop.vos.FtpServerProp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.LongConsumer;

/** The app's FTP client on commons-net, shared by the FTP test and the plan and log transfers. */
public class FtpHelper {
	/** Handler messages of send() and of the plan download. */
	public static final int PROGRESS = 1, FILE_DONE = 2, DONE = 3, FAILED = 4;

	private static final int TIMEOUT = 10000;

	/** Connects, logs in (passive, binary) and enters dir, made if missing; fails with the server's reply. */
	public static FTPClient open(String host, int port, String user, String password, String dir) throws IOException {
		FTPClient c = new FTPClient();
		c.setConnectTimeout(TIMEOUT);
		c.setDefaultTimeout(TIMEOUT);
		c.setDataTimeout(TIMEOUT);
		try {
			c.connect(host, port);
			c.setSoTimeout(TIMEOUT);
			if (!c.login(user, password))
				throw new IOException(c.getReplyString().trim());
			c.enterLocalPassiveMode();
			c.setFileType(FTP.BINARY_FILE_TYPE);
			if (dir != null && !dir.isEmpty() && !c.changeWorkingDirectory(dir)
					&& !(c.makeDirectory(dir) && c.changeWorkingDirectory(dir)))
				throw new IOException(c.getReplyString().trim());
			return c;
		} catch (IOException e) {
			close(c);
			throw e;
		}
	}

	public static FTPClient open(FtpServerProp p) throws IOException {
		return open(p.host, p.port, p.user, p.password, p.remoteDir);
	}

	public static void close(FTPClient c) {
		if (c != null && c.isConnected())
			try {
				c.disconnect();
			} catch (IOException e) {
			}
	}

	/** Sends in as the remote file name, counting the bytes. */
	public static void store(FTPClient c, String name, InputStream in, LongConsumer counted, BooleanSupplier stop) throws IOException {
		OutputStream out = c.storeFileStream(name);
		if (out == null)
			throw new IOException(c.getReplyString().trim());
		copy(c, in, out, out, counted, stop);
	}

	/** Fetches the remote file into out, counting the bytes. */
	public static void retrieve(FTPClient c, String name, OutputStream out, LongConsumer counted, BooleanSupplier stop) throws IOException {
		InputStream in = c.retrieveFileStream(name);
		if (in == null)
			throw new IOException(c.getReplyString().trim());
		copy(c, in, out, in, counted, stop);
	}

	// Closes the data stream, then the server must confirm the transfer
	private static void copy(FTPClient c, InputStream in, OutputStream out, java.io.Closeable data, LongConsumer counted, BooleanSupplier stop) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				if (stop.getAsBoolean())
					throw new InterruptedIOException("stopped");
				out.write(buf, 0, n);
				counted.accept(n);
			}
		} finally {
			data.close();
		}
		if (!c.completePendingCommand())
			throw new IOException(c.getReplyString().trim());
	}

	/** Sends the files into p's remote folder; tells h of bytes, each file done, the end or the failure (obj: cause). */
	public static void send(Handler h, FtpServerProp p, File[] files, LongConsumer counted, Runnable fileDone, BooleanSupplier stop) {
		FTPClient c = null;
		try {
			c = open(p);
			for (File f : files) {
				try (InputStream in = new FileInputStream(f)) {
					store(c, f.getName(), in, n -> {
						counted.accept(n);
						if (!h.hasMessages(PROGRESS))
							h.sendEmptyMessage(PROGRESS);
					}, stop);
				}
				fileDone.run();
				h.sendEmptyMessage(FILE_DONE);
			}
			h.sendEmptyMessage(DONE);
		} catch (IOException e) {
			h.obtainMessage(FAILED, String.valueOf(e.getMessage())).sendToTarget();
		} finally {
			close(c);
		}
	}
}
