/*
 * Exposes page-callable methods that hand HTML and links to HtmlParser, report a page with its
 * address through ErrorReporter, or store a page's source.
 */
package com.lorvavia.testerlib.js;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lorvavia.testerlib.html.HtmlParser;
import com.lorvavia.util.ErrorReporter;

import java.util.List;

public class InJavaScriptLocalObj {
	/**
	 * This field is static, so each new instance replaces the handler shared by all instances.
	 */
	public static Handler handler;
	public List listTp;
	
	public InJavaScriptLocalObj(Handler h, List tp) {
		super();
		handler = h;
		listTp = tp;
	}
	
	private String loginRes;
	private boolean authFinished;
	
	@JavascriptInterface
	public void parseHomePage(String page, String hrefStr) {
		HtmlParser.parse(page, hrefStr);
	}
	
	
	@JavascriptInterface
	public void showInfo(String page, String hrefStr) {
		Log.d("HTML", "showInfo:" + page
			
		);
		ErrorReporter.report("===========showpage============\n"+hrefStr+"\n"+page+"\n"+"==============endpage==========\n");
	}
	
	@JavascriptInterface
	public void showSource(String html) {
		Log.d("HTML", html);
		loginRes = new String(html);
		// authFinished is set only after loginRes holds the copy.
		authFinished = true;
	}
	
}
