/*
 * Downloads and updates test plans. onCreateView lists the local plan files, and each onResume
 * reads the manage settings and starts fetching the server's plan list on PlanListThread behind a
 * spinner dialog. startDownload with multiFiles instead downloads the given URLs on
 * PlanFilesDownloadThread. Progress goes through progressHandler into a new TestPlanDownloader,
 * with byte totals kept in static fields that scaledProgress turns into a bar value.
 * showServerPlans filters the returned names to .xml files and pairs them with local plans in
 * PlanListAdapter.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvavia.util.TestManager;
import com.lorvavia.prop.vos.TesterManageProp;
import com.lorvavia.testplan.TestPlanDownloader;
import com.lorvavia.testplan.TestPlanFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载更新测试方案
 */
public class TPDownloadFragment extends Fragment {
	private final String planUpNameKey = "TESTPLANUPNAME";
	private List pendingRows = new ArrayList();
	private List localPlanRows = new ArrayList();
	private ListView localPlanList;
	private SimpleAdapter localPlanAdapter;
	private int selectedIndex = 0;

	ProgressDialog progressDialog = null;
	private TextView statusView = null;
	ProgressBar progressBar = null;
	ListView downloadList = null;
	private Button cancelButton = null;
	/**
	 * Created in onCreateView, so startDownload must run after it; each new TestPlanDownloader
	 * gets it.
	 */
	private Handler progressHandler = null;
	String[] serverFiles = null;
	boolean firstRun = true;
	ArrayList xmlFiles = new ArrayList();
	TestPlanDownloader planDownloader;
	PlanListAdapter planListAdapter;
	TesterManageProp managerProp;
	
	private TestManager testManager;
 
	/**
	 * A new downloader is created on every call, using the current handler.
	 */
	final void startDownload(boolean multiFiles, String[] urls) {
		this.planDownloader = new TestPlanDownloader(this.progressHandler, getActivity());

		if (multiFiles) {
			Thread downloadThread = new PlanFilesDownloadThread(this, urls);
			downloadThread.start();
		}
		else {
			// The dialog is built once and reused on later resumes.
			if(progressDialog == null) {
				progressDialog = new ProgressDialog(getActivity());
				// 设置进度条风格
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// 设置ProgressDialog 提示信息
				progressDialog.setMessage(this.getResources().getString(StringIds.loading));
				// 设置ProgressDialog 的进度条是否不明确
				progressDialog.setIndeterminate(false);
				// 设置ProgressDialog 是否可以按退回键取消
				progressDialog.setCancelable(false);
			
				progressDialog.show();
			}
			{				
				progressDialog.show();
				Thread downloadThread = new PlanListThread(this);
				downloadThread.start();			
			}
		}
	}

	// Scales the downloaded share of the total size to the given maximum
	static int scaledProgress(int max) {
		// Uses the shared static byte counts, e.g. 250 of 1000 bytes with max 100 gives 25; a
		// total of 0 gives 0.
		return totalBytes > 0L ? (int) (downloadedBytes * max * 1.0 / totalBytes) : 0;
	}

	// Shows the server's .xml test plans next to the local plan files
	void showServerPlans(String[] names) {
		// A null array leaves the current list unchanged.
		if(names != null) {
			File[] files = TestPlanFiles.listPlanFiles();
			xmlFiles.clear();
			for(String name : names) {
				// endsWith is case-sensitive, so "a.XML" is skipped.
				if(name.endsWith(".xml"))
					xmlFiles.add(name);
			}
			planListAdapter = new PlanListAdapter(this, xmlFiles, files);
			downloadList.setAdapter(planListAdapter);
		}
	}

	void hideProgressDialog() {
		// Only hides the dialog so startDownload can show it again; onStop dismisses it.
		if(progressDialog != null)
			progressDialog.hide();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.plan_download,
				container, false);
		testManager = new TestManager(getActivity());
		statusView = (TextView) rootView.findViewById(ViewIds.download_status);
		progressBar = (ProgressBar) rootView.findViewById(ViewIds.download_progress);
		downloadList = (ListView) rootView.findViewById(ViewIds.download_list);
		cancelButton = (Button) rootView.findViewById(ViewIds.download_cancel);
		cancelButton.setOnClickListener(new DownloadCancelListener(this));
		progressHandler = new DownloadProgressHandler(this);

		localPlanList = (ListView) rootView.findViewById(ViewIds.local_plan_list);
		{
			pendingRows.clear();
			localPlanRows.clear();
			File[] files = TestPlanFiles.listPlanFiles();
			if(files != null) {
				for(int i = 0; i < files.length; i++) {
					File file = files[i];
					String fn = file.getName();
					// Drops the four-character extension, as in the delete screen.
					fn = fn.substring(0, fn.length() - 4);
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put(this.planUpNameKey, fn);
					localPlanRows.add(hm);
				}
			}
			localPlanAdapter = new SimpleAdapter(getActivity(), localPlanRows, LayoutIds.local_plan_item, 
					new String[] { planUpNameKey }, 
					new int[] { ViewIds.local_plan_name });
			localPlanList.setAdapter(localPlanAdapter);
		}
		
		return rootView;
	}
	
	/**
	 * Static state is shared by every instance and the download threads, and it survives
	 * recreation of the fragment.
	 */
	public static String statusText = "";
	public static List pendingDownloads = new ArrayList();
	public static long totalBytes = 0, downloadedBytes = 0;
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, before the list download starts.
		managerProp = this.testManager.getManageProp();
				
		statusView.setText("");
		
		// A null URL array is fine here, because the single-file path does not use it.
		startDownload(false, null);		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if(progressDialog != null)
			progressDialog.dismiss();
	}
	
}
