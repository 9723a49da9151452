/*
 * Runs the PEAP Wi-Fi authentication and connection test screen. onAttach creates a
 * WifiEventReceiver with uiHandler and registers it for scan, network state, Wi-Fi state and
 * supplicant state broadcasts. onCreateView loads the AP settings, wires the spinner, refresh and
 * start listeners, and restores an interrupted run from the saved bundle. AssoResult objects
 * collect in resultItems and are shown through buildRow in resultRows. On save or detach they are
 * written as a "PEAP" report when reporting is enabled, or kept in the bundle otherwise. onDetach
 * also stops a running test and clears both handlers.
 */
package com.lorvavia.testerlib;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvavia.common.ApInfo;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.TestManager;
import com.lorvavia.prop.vos.ApProp;
import com.lorvavia.prop.vos.result.AssoResult;
import com.lorvavia.prop.vos.result.ReportTool;
import com.lorvavia.testerlib.receiver.WifiEventReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Peap wifi 认证和连接测试
 */
public class PeapTestFragment extends TestFragment {
	/**
	 * Filled with four Wi-Fi broadcast actions in onAttach, just before the receiver is registered
	 * with it.
	 */
	private IntentFilter wifiFilter = new IntentFilter();
	private View rootView;
	WifiEventReceiver wifiReceiver = null;
	TestManager testManager;

	TextView logView = null;
	Spinner apSpinner = null;
	Button startButton = null;
	ImageButton refreshButton = null;

	ApProp apProp;
	/**
	 * AssoResult objects of the current run; emptied after each report write so the same results
	 * are not saved twice.
	 */
	ArrayList resultItems = new ArrayList();
	/**
	 * One ApInfo per AP in spinner order; spinner position 0 is "Auto...", so spinner position n
	 * matches scanResults index n-1.
	 */
	List scanResults = new ArrayList();
	Thread workerThread;
	ApInfo selectedAp = null;
	long startTime = 0;
	
	ArrayAdapter spinnerAdapter;
	ScrollView scrollView;
	/**
	 * Reset to 0 in onCreateView; onSaveInstanceState subtracts it from apProp.count to get the
	 * runs still to do.
	 */
	int usedCount = 1;

	SimpleAdapter resultAdapter = null;
	private ListView resultList = null;
	/**
	 * Backs resultAdapter; buildRow numbers a row from this list's size, so each built row must be
	 * appended before the next is built.
	 */
	List resultRows = new ArrayList();

	private int remainingCount;
	int savedCount = 0;
	int lastCount = 0;
	int scanIndex = 0;
	
	boolean scanning;
	int pendingCount = 0;
	boolean running;
	
	int selectedIndex = -1;
	int retryCount = 0;
	boolean resultsPending = false;
	
	Handler pollHandler;
	long startMillis = 0;
	/**
	 * Only when set does onSaveInstanceState store the chosen BSSID.
	 */
	boolean hasSelectedAp = false;
	/**
	 * Set from the bundle only; onResume uses it to restart the test once and then clears it.
	 */
	boolean testRunning = false;
	
	
	/**
	 * Starts or stops the test by simulating a click on the start button, so it needs onCreateView
	 * to have run first; returns performClick's result.
	 */
	@Override
	public final boolean activate()
	{
		super.activate();
		return startButton.performClick();
	}

	/**
	 * Handed to the WifiEventReceiver in onAttach; its queue is emptied in onDetach.
	 */
	Handler uiHandler = new PeapWifiHandler(this);
	Runnable pollTask = new PeapPollTask(this);
	private synchronized void registerWifiReceiver() {
		getActivity().registerReceiver(wifiReceiver, wifiFilter);
	}

	// Fills the AP spinner from a scan result list, keeping the matching AP entries
	ArrayAdapter buildApAdapter(List list) {
		// Cleared together with the adapter so both lists stay aligned with each other.
		scanResults.clear();
		// The adapter is reused across rescans, so a spinner already bound to it sees the new
		// entries.
		if(spinnerAdapter == null) {
			spinnerAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		} else {
			spinnerAdapter.clear();
		}
		// A null or empty list leaves the spinner empty, without the "Auto..." entry.
		if(list != null && list.size() != 0) {
			// Sorts the caller's list in place, which fixes the order of both the spinner and
			// scanResults.
			Collections.sort(list, new ScanResultComparator());
			// Added first, so three scan results give four entries, and picking position 2 means
			// scanResults.get(1).
			spinnerAdapter.add("Auto...");
			for(ScanResult result : (List<ScanResult>) list) {
				scanResults.add(new ApInfo(result.SSID, result.BSSID, result.frequency));
				spinnerAdapter.add(String.valueOf(result.SSID) + "(" + result.BSSID + ")");
			}
		}
		return spinnerAdapter;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The receiver must exist before registerWifiReceiver runs.
		wifiReceiver = new WifiEventReceiver(uiHandler);
		wifiFilter.addAction("android.net.wifi.SCAN_RESULTS");
		wifiFilter.addAction("android.net.wifi.STATE_CHANGE");
		wifiFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		wifiFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		
		registerWifiReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(LayoutIds.peap_test, container, false);
		testManager = new TestManager(getActivity());
		
		// A one-key run takes its settings from the one-key prop, otherwise they come from
		// TestManager.
		if (oneKeyTest)
			apProp = (ApProp) this.getOneKeyProp();
		else {
			apProp = testManager.getApProp();
		}

		usedCount = 0;
		logView = (TextView) rootView.findViewById(ViewIds.peap_log);
		apSpinner = (Spinner) rootView.findViewById(ViewIds.ap_spinner);
		refreshButton = (ImageButton) rootView.findViewById(ViewIds.ap_refresh);
		startButton = (Button) rootView.findViewById(ViewIds.peap_start);
		// The label follows the static TestManager.peapRunning flag, so a recreated view shows
		// "stop" while a run is still active.
		if(TestManager.peapRunning)
			startButton.setText(StringIds.stop_test);
		else
			startButton.setText(StringIds.start_test);
		
		// 打开屏幕常亮
		logView.setKeepScreenOn(true);
		scrollView = (ScrollView) rootView.findViewById(ViewIds.peap_scroll);
				
		refreshButton.setOnClickListener(new PeapRefreshListener(this));
		
		apSpinner.setOnItemSelectedListener(new PeapApSelectedListener(this));
		startButton.setOnClickListener(startClickListener);
			
		resultList = (ListView) rootView.findViewById(ViewIds.peap_result_list);
		resultAdapter = new SimpleAdapter(
				getActivity(), resultRows, LayoutIds.peap_result_item,
				new String[] { "APASSO_ITEM_ID", "AP_ASSO_TOTAL_DELAY", "AP_SCAN_TIME",
						"AP_ASSO_AUTH_TIME", "AP_ASSO_DHCP_DELAY", "AP_ASSO_RSSI", "AP_ASSO_RESULT", "AP_ASSO_DESC"},
				new int[] { ViewIds.asso_item_id, ViewIds.asso_total_delay, ViewIds.asso_scan_time,
						ViewIds.asso_auth_time, ViewIds.asso_dhcp_delay, ViewIds.asso_rssi, ViewIds.asso_result, ViewIds.asso_desc });
		resultList.setAdapter(resultAdapter);
		
		apSpinner.setSelected(false);

		// Created per view; its callbacks and messages are removed in onDetach.
		pollHandler = new PeapPollHandler(this);
			
		/**
		 * 恢复中断的测试 checkpoint
		 */
		if(savedInstanceState != null) {
			// Keys match those written in onSaveInstanceState.
			testRunning = savedInstanceState.getBoolean("testrunning");
			remainingCount = savedInstanceState.getInt("remaid_count");
			// A saved count of 0 keeps the configured count; e.g. count 10 with 4 runs used saves
			// 6, and the restored test runs 6 more.
			if(remainingCount > 0)
				apProp.count = savedInstanceState.getInt("remaid_count");
			apProp.apSSID = savedInstanceState.getString("ssid");
			// Present only if an AP had been chosen; the frequency is not saved, so 0 is used.
			if(savedInstanceState.getString("bssid") != null) {
				hasSelectedAp = true;				
				selectedAp = new ApInfo(apProp.apSSID, savedInstanceState.getString("bssid"), 0);
			}
			
			if(savedInstanceState.containsKey("resultitem")) {
				Serializable serList = savedInstanceState.getSerializable("resultitem");
				// The list is saved only when non-empty, so get(0) has an element; the element
				// check passes for any non-null first element.
				if((serList instanceof ArrayList<?>) && ((ArrayList<?>)serList).get(0) instanceof Object) {
					resultItems = (ArrayList<AssoResult>)serList;
					
					// Rows are rebuilt through buildRow, so numbering restarts at 1 in saved
					// order.
					for(AssoResult p : (ArrayList<AssoResult>)resultItems) {
						resultRows.add(buildRow(p));
					}	
					resultAdapter.notifyDataSetChanged();
				}					
			}
		}		
		return rootView; 
	}

	// One result row, as restored rows and live rows show it
	HashMap<String, String> buildRow(AssoResult p) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Rows are numbered from 1 in the order they are added.
		map.put("APASSO_ITEM_ID", String.valueOf(resultRows.size() + 1));
		// Each delay is divided by 1000.0, e.g. 2350 becomes "2.35".
		map.put("AP_ASSO_TOTAL_DELAY", String.valueOf(p.totalDelay / 1000.0d));
		map.put("AP_SCAN_TIME", String.valueOf(p.scantime / 1000.0d));
		map.put("AP_ASSO_AUTH_TIME", String.valueOf(p.assoTime / 1000.0d));
		map.put("AP_ASSO_DHCP_DELAY", String.valueOf(p.DHCP / 1000.0d));
		map.put("AP_ASSO_RSSI", String.valueOf(p.RSSI));
		// A result of 0 shows the OK text, and any other value shows the fail text.
		map.put("AP_ASSO_RESULT", getString(p.result == 0 ? StringIds.result_ok : StringIds.result_fail));
		map.put("AP_ASSO_DESC", p.causeType);
		return map;
	}

	/**
	 * Initialized at construction, so it exists when onCreateView attaches it.
	 */
	private View.OnClickListener startClickListener = new PeapStartListener(this);


	
	@Override
	public void onDetach() {
		super.onDetach();
		
		resultsPending = false;
		//存储测试结果
		if(testManager.isReportEnabled() && !resultItems.isEmpty()) {
			String s =  ReportTool.build(getActivity(), 10, resultItems);
			ReportLoader.save(testManager.getReportDir(), "PEAP", s);
			resultItems.clear();	
		}
		System.out.println("apassotest  onDetach");

		if(wifiReceiver != null) {
			getActivity().unregisterReceiver(wifiReceiver);  
			wifiReceiver = null;
		}
		
		// Clearing the static flag and interrupting the worker come first, so the busy wait below
		// can end early.
		if(TestManager.peapRunning) {			
			logView.append(getResources().getText(StringIds.test_stopped));	
			TestManager.peapRunning = false;
			if(workerThread != null && workerThread.isAlive())
			{
				workerThread.interrupt();				
			}
			//--stop test and wait
			long timeNow = System.currentTimeMillis();
			// Polls TestManager every 10 ms for at most about one second, blocking the calling
			// thread meanwhile.
			while((testManager.isBusy()) && (System.currentTimeMillis() - timeNow) < 1000) 
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		
		// A null token removes every pending callback and message, so nothing queued runs after
		// detach.
		pollHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("apassotest  pause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A test restored as running is started again once.
		if(this.testRunning) {
			activate();
			this.testRunning = false;
		} else
			this.testContext.refresh();

		System.out.println("peap test  resume");
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		System.out.println("apassotest  onSaveInstanceState");
		
		// Stores the static running flag, which onCreateView reads back as testRunning.
		savedInstanceState.putBoolean("testrunning", TestManager.peapRunning);
		// Runs left = configured count minus runs used; e.g. 10 - 4 stores 6.
		savedInstanceState.putInt("remaid_count", apProp.count.intValue() - usedCount);
		savedInstanceState.putString("ssid", apProp.apSSID);
		if(hasSelectedAp)		
			savedInstanceState.putString("bssid", selectedAp.bssid);
			
		//存储测试结果
		if(testManager.isReportEnabled() && !resultItems.isEmpty()) {
			String s =  ReportTool.build(getActivity(), 10, resultItems);
			ReportLoader.save(testManager.getReportDir(), "PEAP", s);
			resultItems.clear();
		}
		// Results not written to a report are kept for the recreated view.
		if(!resultItems.isEmpty())
			savedInstanceState.putSerializable("resultitem", new ArrayList<AssoResult>(resultItems));
		
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("apassotest", "start");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("apassotest  stop");
	}

}
