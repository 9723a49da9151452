package com.lorvavia.testerlib;

import android.os.Handler;

import com.lorvavia.prop.vos.result.HttpResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** State of the HTTP test run; the WebView clients fill in and finish the current result. */
final class TestRunner {
	private static final int TIMEOUT_MS = 30000;

	volatile boolean running;
	volatile int completedCount;
	/** Set by a client once the current page has loaded or failed. */
	volatile boolean done;
	volatile HttpResult current;
	final Handler handler;

	TestRunner(Handler handler) {
		this.handler = handler;
	}

	/** Fetches the page once, without caches, for its size (bytes) and speed (kB/s). */
	void fetchHomepage(String url) {
		HttpURLConnection connection = null;
		try {
			long start = System.nanoTime();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setUseCaches(false);
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			long size = 0;
			for (int n; (n = in.read(buffer)) > 0;)
				size += n;
			in.close();
			double seconds = (System.nanoTime() - start) / 1e9;
			current.page_size = size;
			current.homepage_speed = Math.round(size / 1024.0 / seconds * 100) / 100.0;
		} catch (IOException e) {
			// The page load in the WebView tells the failure
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
