/*
 * Shows a WebView with a URL field, an action button, status text and a progress bar. The WebView
 * is wired to page, browser and JavaScript callbacks that each receive this fragment. Pages reach
 * InJavaScriptLocalObj through the name local_obj, which forwards to the shared WebPageHandler.
 * The options menu opens info.txt under external storage either as HTML through a content URI or
 * as plain text through a file URI.
 */
package com.lorvavia.testerlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvavia.testerlib.js.InJavaScriptLocalObj;
import com.lorvavia.util.ErrorReporter;

import java.io.File;

public class WebAthLearningtActivity extends TestFragment {
	public String currentUrl = null;
	private PowerManager.WakeLock wakeLock = null;
	public Handler jsHandler;
	
	TextView urlText;
	WebView webView = null;
	Button actionButton;
	TextView statusText;
	ProgressBar progressBar;
	boolean isConnected;
	
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.web_auth, container, false);
        
        urlText = (TextView)rootView.findViewById(ViewIds.url_text);
        actionButton = (Button)rootView.findViewById(ViewIds.action_button);
        statusText = (TextView)rootView.findViewById(ViewIds.status_text);
        urlText.setText("http://www.baidu.com");
        progressBar = ((ProgressBar)rootView.findViewById(ViewIds.progress_bar));
        
        webView = (WebView)rootView.findViewById(ViewIds.web_view);

        // JavaScript must be enabled for page-side local_obj calls to reach the bridge registered
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		
		webView.setWebChromeClient(new WebChromeHandler(this));
		webView.setWebViewClient(new WebViewHandler(this));
		
		jsHandler = new WebPageHandler(this);
		// The same handler is kept in jsHandler and handed to the bridge, so page callbacks and
		// this fragment share it; no list is passed.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(jsHandler, null), "local_obj");
		
		actionButton.setOnClickListener(new LoginClickListener(this));
		// The button label reflects isConnected as it stands when the view is built.
		if(isConnected)
			actionButton.setText(StringIds.connected_button_label
		);
		else
			actionButton.setText(StringIds.disconnected_button_label
		);
			
		ErrorReporter.report();
		return rootView;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		String fileName;
		Uri uri;
		switch(item.getItemId()) {
		case 1:
			fileName = Environment.getExternalStorageDirectory().getPath() + "/Android/data/wifi/info.txt";
			uri = Uri.parse(fileName).buildUpon()
				.encodedAuthority("com.android.htmlfileprovider")
				.scheme("content")
				.encodedPath(fileName).build();

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "text/html");
			startActivity(intent);
			break;
		case 2:
			fileName = Environment.getExternalStorageDirectory().getPath() + "/Android/data/wifi/info.txt";
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(fileName)), "text/plain");
			startActivity(intent);
			break;
		}
		// Both menu items fall through to the base handler, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
	
}
