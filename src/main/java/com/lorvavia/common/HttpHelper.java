/*
 * Reads a whole HTTP response body into memory, with 10 s connect and read timeouts, then decodes
 * it using the charset named in Content-Type.
 */
package com.lorvavia.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHelper {

	/**
	 * GETs url and returns the body, or null on any failure. The script folder is not needed here.
	 */
	public static String fetch(String url, String dir) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try {
				// An HTTP error status makes getInputStream throw, so that case also gives null.
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
				in.close();
				String type = connection.getContentType();
				// "text/html; charset=ISO-8859-1" decodes as ISO-8859-1. With no charset UTF-8 is
				// used, and an unknown charset name ends in null.
				Matcher m = Pattern.compile("charset=([^;\\s]+)").matcher(type == null ? "" : type);
				return out.toString(m.find() ? m.group(1) : "UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
