package com.lorvavia.testerlib;

import android.app.Fragment;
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

import com.lorvavia.prop.vos.TPUploadProp;
import com.lorvavia.testplan.TestPlanFiles;
import com.lorvavia.testplan.TestPlanUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the plan files for upload and shows progress. The counters are static so their values
 * carry over when the view is created again.
 */
public class TPUploadFragment extends Fragment {

	/** Members for data handling */
	private com.lorvavia.util.TestManager session;

	List pendingPlans = new ArrayList();
	private List planEntries = new ArrayList();
	private final String planNameKey = "TESTPLANUPNAME";
	private SimpleAdapter adapter = null;

	// For progress bar and percentage
	ProgressBar progressBar = null;
	TextView progressText = null;
	public static long uploadedBytes = 0;
	public static long totalBytes = 0;
	public static int completedCount = 0;
	static int totalCount = 0;
	/*
	 *  Scales the transferred part of the file to the given basis
	 */
	static int percentOf(int basis) {
		int percentage = 0;

		if (totalBytes > 0) {
			percentage = (int)(uploadedBytes * basis * 1.0 / totalBytes);
		}

		return percentage;
	}

	/** Members for UI manipulating */
	private ListView planListView = null;
	private Button uploadButton = null;
	private Button cancelButton = null;

	/** Handler to process upload messages */
	Handler uiHandler = null;
	TPUploadProp uploadProp;
	TestPlanUploader uploadTask;

	/** 
	 * Initialization for layout 
	 */
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutIds.uploadFragment, container, false);

		session = new com.lorvavia.util.TestManager(getActivity());

		// Views for container that shows all component views
		progressBar = (ProgressBar)view.findViewById(ViewIds.uploadProgressBar);
		progressText = (TextView)view.findViewById(ViewIds.uploadProgressText);
		planListView = (ListView)view.findViewById(ViewIds.uploadList);
		uploadButton = (Button)view.findViewById(ViewIds.uploadStart);
		cancelButton = (Button)view.findViewById(ViewIds.uploadCancel);

		pendingPlans.clear();
		planEntries.clear();
		File[] planFiles = TestPlanFiles.listPlanFiles();

		// Scan files and load details into ListView
		if (planFiles != null) {
			for (int i = 0; i < planFiles.length; i++) {
				String planName = planFiles[i].getName();
				// Removes a four-character extension such as ".xml"; a name shorter than four
				// characters throws here.
				planName = planName.substring(0, planName.length()-4);
				Map plan = new HashMap();
				plan.put(planNameKey, planName);
				planEntries.add(plan);
			}
		}

		// Restores the progress left from an upload still running when the view is rebuilt.
		progressBar.setProgress(percentOf(progressBar.getMax()));
		progressText.setText(completedCount + "/" + totalCount);

		adapter = new SimpleAdapter(this.getActivity(),
				planEntries,
				LayoutIds.uploadRow,
				new String[]{planNameKey},
				new int[]{ViewIds.uploadPlanName});

		planListView.setAdapter(adapter);

		planListView.setOnItemClickListener(new UploadItemClickListener(this));
		uploadButton.setOnClickListener(new UploadStartListener(this));
		cancelButton.setOnClickListener(new UploadCancelListener(this));

		// Handler creation for processing upload messages
		uiHandler = new UploadHandler(this);

		return view;

	}

	/**
	 * To make sure value can be correctly reloaded when user settings have been modified
	 */
	public void onResume() {
		super.onResume();

		// Read again on every resume so that changed settings take effect before the next upload.
		uploadProp = session.getUploadProp();

	}

}
