/*
 * parse scans the page's a and form elements in order. It acts on the first one that mentions a
 * logout, either as the English word in any case or as either of two fixed non-ASCII terms, and
 * that has an href or action. That target has &amp; turned into & and is resolved against href. It
 * is stored in ErrorReporter.logoutUrl and, when the handler is set, sent with LOGOUT_FOUND.
 */
package com.lorvavia.testerlib.html;

import android.os.Handler;

import com.lorvavia.testerlib.js.InJavaScriptLocalObj;
import com.lorvavia.util.ErrorReporter;

import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds a portal page's logout link and keeps it for the web login test's logout check. */
public class HtmlParser {
	/** The message sent to InJavaScriptLocalObj.handler with the link as obj. */
	public static final int LOGOUT_FOUND = 8;
	/**
	 * The lazy .*? with the backreference ends each match at the nearest closing tag of the same
	 * name. DOTALL lets an element span lines.
	 */
	private static final Pattern LINK = Pattern.compile("<(a|form)\\b[^>]*>.*?</\\1\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TARGET = Pattern.compile("\\b(?:href|action)\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

	public static void parse(String page, String href) {
		// A null page is scanned as an empty string, so nothing is found and nothing is sent.
		Matcher m = LINK.matcher(page == null ? "" : page);
		while (m.find()) {
			String element = m.group();
			String lower = element.toLowerCase(Locale.US);
			Matcher target = TARGET.matcher(element);
			if ((lower.contains("logout") || element.contains("\u4e0b\u7ebf") || element.contains("\u6ce8\u9500")) && target.find()) {
				try {
					String url = new URL(new URL(href), target.group(1).replace("&amp;", "&")).toString();
					ErrorReporter.logoutUrl = url;
					Handler handler = InJavaScriptLocalObj.handler;
					if (handler != null)
						handler.obtainMessage(LOGOUT_FOUND, url).sendToTarget();
					// Stops at the first target that resolves. A malformed URL is reported and the
					// scan goes on with later elements.
					return;
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			}
		}
	}
}
