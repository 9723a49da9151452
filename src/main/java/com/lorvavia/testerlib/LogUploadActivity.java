/*
 * Screen for uploading the files in the log directory, with a progress bar, a percentage and file
 * counters. The byte totals, file list and file index are public static fields, so other classes
 * can read them without a reference to the activity. onCreate builds the handler and then the
 * UploadTask that takes it. Each onResume lists the directory again and resets the counters and
 * views to zero.
 */
package com.lorvavia.testerlib;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvavia.prop.vos.LogUpLoadProp;
import com.lorvavia.util.Paths;
import com.lorvavia.util.TestManager;

import java.io.File;

public class LogUploadActivity extends Activity {
	
	public static long totalBytes = 0;
	public static long uploadedBytes = 0;
	
	LogUpLoadProp uploadProp = null;

	TextView percentText = null;
	ProgressBar progressBar = null;
	Button uploadButton = null;
	TextView countText = null;
	TextView remainingText = null;
	TextView totalText = null;
	private TestManager settings = null;
	public static int fileCount = 0;
	public static int fileIndex = 0;
	public static File logDirectory = new File(Paths.LOG_DIR);
	public static File[] logFiles = null;

	private Handler uploadHandler = null;
	UploadTask uploadTask = null;

	// Scales the uploaded share of totalBytes to the given maximum
	static int getProgress(int max) {
		// The 1.0 forces double arithmetic. For example, 250 of 1000 bytes with max 100 gives 25,
		// and a totalBytes of 0 returns 0 instead of dividing.
		return totalBytes > 0 ? (int)(uploadedBytes * max * 1.0 / totalBytes) : 0;
	}
	
	private void initViews() {
		percentText = (TextView)findViewById(R.id.logupload_percent);
		progressBar = (ProgressBar)findViewById(R.id.logupload_progress);
		uploadButton = (Button)findViewById(R.id.logupload_button);
		countText = (TextView)findViewById(R.id.logupload_count);
		remainingText = (TextView)findViewById(R.id.logupload_remaining);
		totalText = (TextView)findViewById(R.id.logupload_total);
		uploadButton.setOnClickListener(new UploadClickListener(this));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again, so initViews must bind the fields and the click listener
		// to the new views.
		setContentView(R.layout.log_upload);
		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.log_upload_title);
		setContentView(R.layout.log_upload);
		
		settings = new TestManager(this);
		initViews();
		// The handler is created first because UploadTask is built around it.
		uploadHandler = new LogUploadHandler(this);
		uploadTask = new UploadTask(uploadHandler);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		uploadProp = settings.getLogUploadProp();
		
		// If the directory is missing, logFiles keeps whatever it held before, which is null at
		// first. fileCount is only updated when logFiles is non-null.
		if(logDirectory.isDirectory()){
			logFiles = logDirectory.listFiles();
		}
		fileIndex = 0;
		if(logFiles != null){
			fileCount = logFiles.length;
		}
		percentText.setText("0 %");
		progressBar.setProgress(0);
		countText.setText(String.valueOf(fileIndex));
		remainingText.setText(String.valueOf(fileCount - fileIndex));
		totalText.setText(String.valueOf(fileCount));
	}	
	
}
