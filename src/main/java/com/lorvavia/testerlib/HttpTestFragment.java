/*
 * Runs a repeated HTTP page-load test in a WebView and lists one row per load. onCreateView takes
 * the test settings from the one-key plan or from TestManager, wires the WebView to the chrome
 * client, web client and download listener, and restores any saved state. activate starts a
 * TestThread, and the results are kept as HttpResult objects in resultItems, each shown as a row
 * built by buildRow in displayItems. When reports are enabled, the results are written to a report
 * file and cleared on save or detach. onResume restarts a run that was interrupted by recreation.
 */
package com.lorvavia.testerlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavia.dialog.AboutDialog;
import com.lorvavia.prop.vos.HttpProp;
import com.lorvavia.prop.vos.result.HttpResult;
import com.lorvavia.prop.vos.result.ReportTool;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.TestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpTestFragment extends TestFragment {
	
	/**
	 * Static, so a recreated instance can still reach and interrupt the thread started by the
	 * previous instance.
	 */
	static Thread testThread;
	static long lastCheckedAt, startedAt;

	TextView urlText;
	WebView webView;
	long elapsedTime,totalDelay ,totalSize ;
	double averageSpeed;
    int itemCursor;
    String pendingUrl;
    boolean resultsSaved;
    
	Button startButton ;
	HttpProp httpProp;
    
	TextView statusText;
	TextView summaryText;
	private ListView resultListView;
	ProgressBar progressBar;
	TestRunner testRunner;
	private boolean testRunning;
	SimpleAdapter resultAdapter;
	
	
	Handler handler;
	private WebChromeClient chromeClient;
	private WebViewClient webClient;

	private int remainingCount;
	/**
	 * resultItems feeds reports and saved state. displayItems is the list bound to resultAdapter,
	 * so it must be changed in place and followed by notifyDataSetChanged; replacing it would
	 * leave the adapter on the old list.
	 */
	ArrayList resultItems, displayItems;
	private View rootView;

    public HttpTestFragment() {
    	super();
		elapsedTime = 0;
		totalSize = 0;
		averageSpeed = 0;
		startButton = null;
		urlText = null;
		webView = null;
		httpProp = null;
		statusText = null;
		summaryText = null;
		progressBar = null;
		totalDelay = 0;
		itemCursor = 0;
		resultListView = null;
		resultAdapter = null;
		resultsSaved = false;
		resultItems = new ArrayList();
		displayItems = new ArrayList();
		
		// Made once per fragment in the constructor, so the same handler and clients are reused
		// when the view is created again.
		handler = new HttpHandler(this);
        chromeClient = new ChromeClient(this);
        webClient = new WebClient(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.httpfragment, container, false);
        
		Log.d("Activity", "onCreate");

		// oneKeyTest is set when the fragment runs as a step of a test plan; the plan then
		// supplies the properties.
		if (oneKeyTest){
			httpProp = (HttpProp)getOneKeyProp();
		} else {
			httpProp = TestManager.getHttpProp();
		}
		
		testRunner = new TestRunner(handler);

		startButton = (Button) rootView.findViewById(R.id.httptest_button);
		urlText = (TextView) rootView.findViewById(R.id.httptest_url);
		// A WebView from an earlier view of this same instance is destroyed before the field
		// points at the new layout's one.
		if(webView!=null){
			webView.destroy();
		}
		webView = (WebView)rootView.findViewById(R.id.httptest_webview);
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// Without the cache, each repeated load fetches the page again, so delay and size are
		// measured on real transfers.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);   
		
		statusText = (TextView) rootView.findViewById(R.id.httptest_status);
		resultListView = (ListView) rootView.findViewById(R.id.httptest_resultslist);
	    summaryText = (TextView) rootView.findViewById(R.id.httptest_connavgdate);
	    progressBar = (ProgressBar) rootView.findViewById(R.id.httptest_progress);
	    progressBar.setEnabled(true);
	    progressBar.setProgress(0);
	    // The keys pair with the view ids by position, and buildRow must fill exactly these keys.
	    resultAdapter = new SimpleAdapter(getActivity(),displayItems,R.layout.httptestresultitem,
                new String[]{"HTTPTEST_ITEM_ID","HTTPTEST_REPLAY",
	    		"HTTPTEST_DELAY","HTTPTEST_PAGE_SIZE","HTTPTEST_AVG_SPEED",
	    		"HTTPTEST_RESULT_DESC", "HTTPTEST_URL"},
                new int[]{R.id.httptestitem_id, R.id.httptestitem_replay,
        		R.id.httptestitem_delay, R.id.httptestitem_size, R.id.httptestitem_speed,
        		R.id.httptestitem_result, R.id.httptestitem_url });
		resultListView.setAdapter(resultAdapter);

		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(new PageDownloadListener(this));
		webView.setWebViewClient(webClient);

		
		//for on/off button
		if(testRunner.running){
			startButton.setText(R.string.httptest_buttonrun);
		}else{
			startButton.setText(R.string.httptest_buttonstop);
		}
		startButton.setOnClickListener(new StartClickListener(this));	
		
		// Restore the state saved in onSaveInstanceState
		if(savedInstanceState!= null){
			// This is count minus the completed runs at save time, and it replaces count only when
			// positive. For example, count 10 with 4 done restores count 6, while 0 remaining
			// keeps the original count.
			remainingCount =savedInstanceState.getInt("remaid_count");
			if(remainingCount> 0){
				httpProp.count = savedInstanceState.getInt("remaid_count");
			}

			
			testRunning = savedInstanceState.getBoolean("testrunning");
			httpProp.indexUrl = savedInstanceState.getString("url_text");
			if(savedInstanceState.containsKey("resultitem")){
				Serializable tmp = savedInstanceState.getSerializable("resultitem");
				// Rows are rebuilt in order, and buildRow numbers each one displayItems.size()+1,
				// giving 1..n.
				if(tmp != null && tmp instanceof ArrayList){
					resultItems = (ArrayList)tmp;
						
					Iterator it = resultItems.iterator();
					while(it.hasNext()){
						 HttpResult item = (HttpResult)it.next();
						displayItems.add(buildRow(item));
					}
							
					resultAdapter.notifyDataSetChanged();
				}
				
			}
		}

		urlText.setText(httpProp.indexUrl);

        return rootView;
    }

	/** One row of the result list; the handler adds the new results with it too. */
	final Map<String, String> buildRow(HttpResult item) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("HTTPTEST_ITEM_ID", String.valueOf(displayItems.size()+1));
		// Both delays are scaled by 1/1000, so 2350 is shown as "2.35".
		map.put("HTTPTEST_REPLAY", String.valueOf((double)item.embedded_delay/(double)1000));
		map.put("HTTPTEST_DELAY", String.valueOf((double)item.total_delay/(double)1000));
		map.put("HTTPTEST_PAGE_SIZE", String.valueOf(item.page_size));
		map.put("HTTPTEST_AVG_SPEED", String.valueOf(item.homepage_speed));
		int res;
		// A result of 0 shows success; any other value shows failure.
		if(item.result == 0)
		{
			res = R.string.result_success;
		}else
		{
			res = R.string.result_failed;
		}
		map.put("HTTPTEST_RESULT_DESC", getString(res));
		map.put("HTTPTEST_URL", item.url);
		return map;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops pending messages so none reach the detached fragment.
		handler.removeCallbacksAndMessages(null);
		Log.d("Activity", "onDestroy");
		webView = null;
		// Clearing after the save stops the same results from being written twice, for example
		// once here and once in onSaveInstanceState.
		if(TestManager.isReportEnabled() && !resultItems.isEmpty()){
			Activity activity = getActivity();
			Toast.makeText(activity, getString(R.string.results_saved_to) + ":" + TestManager.getReportDir(), Toast.LENGTH_LONG).show();
			String report = ReportTool.build(getActivity(), 4, resultItems);
			ReportLoader.save(TestManager.getReportDir(), "http", report);
			resultItems.clear();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Activity", "onResume");
		// A test that was running before recreation is restarted once, after 1 second, once any
		// thread left from the earlier instance has been interrupted.
		if(testRunning){
			if(testThread != null && testThread.isAlive()){
				testThread.interrupt();
			}
			new Handler().postDelayed(new RestartTestTask(this), 1000);
			testRunning = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("testrunning", testRunner.running);
		// Saves what is left of the run; for example, count 5 with 2 completed saves 3.
		outState.putInt("remaid_count", httpProp.count - testRunner.completedCount);
		outState.putString("url_text", urlText.getText().toString().trim());
		// When reports are enabled, the results go to a file and are cleared, so nothing is added
		// to the bundle below.
		if(TestManager.isReportEnabled() && !resultItems.isEmpty()){
			Activity activity = getActivity();
			Toast.makeText(activity, getString(R.string.results_saved_to) + ":" + TestManager.getReportDir(), Toast.LENGTH_LONG).show();
			String report = ReportTool.build(getActivity(), 4, resultItems);
			ReportLoader.save(TestManager.getReportDir(), "http", report);
			resultItems.clear();
		}
		// Results not written to a report are kept for the recreated view.
		if(!resultItems.isEmpty()){
			// A new ArrayList snapshot is stored, apart from the live list.
			outState.putSerializable("resultitem", new ArrayList(resultItems));
		}
	}

	@Override
	public final boolean activate(){
		boolean result = false;
		super.activate();
		// With more than one repetition and a package name containing the checked marker, a notice
		// is shown and count is cut to 1. No thread starts, and activate returns false.
		if((httpProp.count >1) && getActivity().getPackageName().contains("wifimapperfree")){
			AlertDialog aboutDialog =  new AboutDialog(getActivity(), getString(R.string.free_version_notice)).withLogo(TestManager.brandLogoRes);
            aboutDialog.show();
            
			httpProp.count = 1;
		}else{
			// The button is disabled and running is set before the thread starts, so a second tap
			// cannot start a second thread.
			startButton.setEnabled(false);
			testRunner.running = true;
            startButton.setText(R.string.httptest_buttonrun);
			
			testThread = new TestThread(this);
			testThread.setName("HTTP");
			testThread.start();
			
			result = true;
		}
		
		return result;
	}
}
