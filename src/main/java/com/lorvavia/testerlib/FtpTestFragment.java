/*
 * Runs FTP upload and download tests: the address and file paths come from FtpProp, a worker
 * thread and FtpHandler carry out the transfers, and computeProgress turns the task's byte counts
 * into a progress value. Each finished transfer becomes an FtpResult, which addResultRow turns
 * into a list row, while resultItems keeps the raw results for reports. activate starts a run
 * through a delayed FtpStartRunnable, and onResume reloads the settings and restarts the progress
 * polling if a run is active. Saved state carries the remaining transfer counts and any unreported
 * results, and detaching splits the results into separate upload and download reports.
 */
package com.lorvavia.testerlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavia.common.ConfigHolder;
import com.lorvavia.util.NumberFormatter;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.TestManager;
import com.lorvavia.prop.vos.FtpProp;
import com.lorvavia.prop.vos.result.FtpResult;
import com.lorvavia.prop.vos.result.ReportTool;
import com.lorvavia.ui.MessageDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FtpTestFragment extends TestFragment {

    /**
     * Column names for a MediaStore query: row id, display name and data path.
     */
    public static final String[] projection = new String[] {  
        MediaStore.Images.Media._ID,  
        MediaStore.Files.FileColumns.DISPLAY_NAME,
        MediaStore.Files.FileColumns.DATA
    };  

    private View rootView;
    private ListView resultListView;
    FtpProp ftpProp;
    Handler handler;
    Button startButton;
    ProgressBar progressBar = null;
    TextView uploadStatus = null;
    TextView downloadStatus = null;
    private ConfigHolder configHolder;
    Thread workerThread;
    FtpTask ftpTask;
    /**
     * Raw FtpResult objects used for reports and saved state; resultData holds the display maps
     * behind resultAdapter.
     */
    ArrayList resultItems;
    TextView addressText = null;
    AutoCompleteTextView uploadPathInput;
    AutoCompleteTextView downloadPathInput;
    TextView statusText = null;
    Button actionButton = null;
    private View.OnClickListener buttonListener;
    SimpleAdapter resultAdapter;
    ArrayList resultData;

    public FtpTestFragment() {
        super();

        this.configHolder = ConfigHolder.getInstance();
        this.uploadPathInput = null;
        this.downloadPathInput = null;
        this.resultItems = new ArrayList();
        this.buttonListener = new FtpActionClickListener(this);
        this.handler = new FtpHandler(this);
    }

    // Progress of the running transfer on the given scale; anything above 98 counts as done
    static int computeProgress(FtpTestFragment fragment, int scale) {
        int progress;
        // A total of zero gives 0 rather than dividing by zero. For example, 500 of 1000 bytes on
        // a scale of 100 gives 50, and 990 of 1000 gives 99, which is returned as 100.
        if(fragment.ftpTask.totalBytes > 0L) {
            progress = (int)(fragment.ftpTask.transferredBytes * scale * 1.0 / fragment.ftpTask.totalBytes);
        }
        else {
            progress = 0;
        }
        return progress > 98 ? 100 : progress;
    }

    static void addResultRow(FtpTestFragment fragment, FtpResult result) {
        HashMap map = new HashMap();
        int id = fragment.resultData.size() + 1;
        String direction;
        // testType 0 is marked with "-->", and any other type with "<--".
        if(result.testType == 0) {
            direction = "-->";
        }
        else {
            direction = "<--";
        }
        // Each value is stored under a key named for a different column: the file size in
        // kilobytes (2500 bytes gives "2.5") goes under AVG_SPEED, the delay under FCS_PERCENT,
        // and the Up or Down type under RETRY_PERCENT.
        String fileSize = String.valueOf(result.fileSize / 1000.0);
        String delay = NumberFormatter.format(result.totalDelay, "#0.00");
        String type = result.testType == 1 ? "Up" : "Down";
        // For a result code of 1 the cause type is appended to the arrow; for other codes the
        // description is only the arrow.
        String desc = result.result == 1 ? direction + result.causeType : direction;
        map.put("FTPTEST_ITEM_ID", String.valueOf(id));
        map.put("FTPTEST_THROUGHPUT", NumberFormatter.format(result.averagespeed, "#0.00"));
        map.put("FTPTEST_AVG_SPEED", fileSize);
        map.put("FTPTEST_FCS_PERCENT", delay);
        map.put("FTPTEST_RETRY_PERCENT", type);
        map.put("FTPTEST_RSSI", String.valueOf(result.RSSI));
        map.put("FTPTEST_RESULT", fragment.getString(result.result == 0 ? StringIds.success : StringIds.fail));
        map.put("FTPTEST_DESC", desc);
        fragment.resultData.add(map);
        fragment.resultAdapter.notifyDataSetChanged();
    }

    final void updateLabels() {
        LinearLayout header = (LinearLayout)this.rootView.findViewById(ViewIds.ftp_header);
        int childCount = header.getChildCount();
        String[] titles = this.getResources().getStringArray(ArrayIds.ftp_header_titles);
        int i;
        // Stops at the shorter of the two lists, so with 8 titles and 6 header children only the
        // first 6 are set. Every child up to that point must be a TextView.
        for(i = 0; i < titles.length && i < childCount; ++i) {
            ((TextView)header.getChildAt(i)).setText(titles[i]);
        }
    }

    @Override
    public final boolean activate() {
        boolean started = false;
        // When the package name contains the checked marker and more than one upload or download
        // is requested, a dialog pointing to the upgrade target is shown and false is returned
        // without starting.
        if((this.ftpProp.ftpDownCount.intValue() > 1 || this.ftpProp.ftpUpCount.intValue() > 1) && this.getActivity().getPackageName().contains("wifimapperfree")) {
            new MessageDialog(this.getActivity(), this.getString(StringIds.free_version_limit)).setTarget(TestManager.upgradeTarget).show();
            return started;
        }

        super.activate();
        this.actionButton.setText(StringIds.stop);
        // The stop request is cleared before the start runnable is posted, so a stop left over
        // from an earlier run does not end the new one. The run begins 100 ms later on the
        // handler's thread.
        TestManager.stopRequested = false;
        this.handler.postDelayed(new FtpStartRunnable(this), 100);
        started = true;
        return started;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(LayoutIds.fragment_ftp_test, group, false);
        this.rootView = view;
        if(this.oneKeyTest) {
            this.ftpProp = (FtpProp)this.getOneKeyProp();
        }
        else {
            this.ftpProp = TestManager.getFtpProp();
        }

        this.addressText = (TextView)this.rootView.findViewById(ViewIds.ftp_address);
        this.uploadPathInput = (AutoCompleteTextView)this.rootView.findViewById(ViewIds.ftp_upload_path);
        this.downloadPathInput = (AutoCompleteTextView)this.rootView.findViewById(ViewIds.ftp_download_path);
        this.actionButton = (Button)this.rootView.findViewById(ViewIds.ftp_action);
        this.statusText = (TextView)this.rootView.findViewById(ViewIds.ftp_status);
        this.progressBar = (ProgressBar)this.rootView.findViewById(ViewIds.ftp_progress);
        this.progressBar.setProgress(0);
        this.uploadStatus = (TextView)this.rootView.findViewById(ViewIds.ftp_upload_status);
        this.downloadStatus = (TextView)this.rootView.findViewById(ViewIds.ftp_download_status);
        // The button label follows the shared running flag, so a recreated view shows Stop during
        // a run.
        if(TestManager.testRunning) {
            this.actionButton.setText(StringIds.stop);
        }
        else {
            this.actionButton.setText(StringIds.start_test);
        }

        this.actionButton.setOnClickListener(this.buttonListener);
        this.resultListView = (ListView)this.rootView.findViewById(ViewIds.ftp_result_list);
        // resultData is recreated with each view, so the rows restored below are not added on top
        // of old ones.
        this.resultData = new ArrayList();
        this.resultAdapter = new SimpleAdapter(this.getActivity(), this.resultData, LayoutIds.item_ftp_result, new 
            String[]{"FTPTEST_ITEM_ID", "FTPTEST_THROUGHPUT", "FTPTEST_AVG_SPEED", "FTPTEST_FCS_PERCENT", "FTPTEST_RETRY_PERCENT", "FTPTEST_RSSI", "FTPTEST_RESULT", "FTPTEST_DESC"}, 
            new int[]{ViewIds.ftp_item_id, ViewIds.ftp_item_throughput, ViewIds.ftp_item_avg_speed, ViewIds.ftp_item_fcs_percent, ViewIds.ftp_item_retry_percent, ViewIds.ftp_item_rssi, ViewIds.ftp_item_result, ViewIds.ftp_item_desc});
        this.resultListView.setAdapter(this.resultAdapter);
        this.startButton = (Button)this.rootView.findViewById(ViewIds.ftp_start);
        this.startButton.setOnClickListener(new FtpStartClickListener(this));
        if(bundle != null) {
            TestManager.testRunning = bundle.getBoolean("testrunning");
            // getInt returns 0 for a missing key, so a saved remainder of 0 and an absent one both
            // keep the configured counts.
            if(bundle.getInt("remaid_count_dl") != 0) {
                this.ftpProp.ftpDownCount = Integer.valueOf(bundle.getInt("remaid_count_dl"));
            }

            if(bundle.getInt("remaid_count_ul") != 0) {
                this.ftpProp.ftpUpCount = Integer.valueOf(bundle.getInt("remaid_count_ul"));
            }

            if(bundle.containsKey("resultitem")) {
                Serializable saved = bundle.getSerializable("resultitem");
                if(saved != null) {
                    if(saved instanceof ArrayList) {
                        if((((ArrayList)saved).get(0) instanceof Object)) {
                            this.resultItems = ((ArrayList)saved);
                            Iterator iterator = this.resultItems.iterator();
                            while(iterator.hasNext()) {
                                FtpResult result = (FtpResult)iterator.next();
                                HashMap map = new HashMap();
                                String direction = "-->";
                                if(result.testType != 0) {
                                    direction = "<--";
                                }

                                String fileSize = String.valueOf(result.fileSize / 1000.0);
                                String delay = NumberFormatter.format(result.totalDelay, "#0.00");
                                String type = result.testType == 1 ? "Up" : "Down";
                                // Restored rows are built the same way as in addResultRow, with
                                // the cause type appended to the arrow when the result code is 1.
                                if(result.result == 1) {
                                    direction = direction + result.causeType;
                                }

                                map.put("FTPTEST_ITEM_ID", String.valueOf(this.resultData.size() + 1));
                                map.put("FTPTEST_THROUGHPUT", NumberFormatter.format(result.averagespeed, "#0.00"));
                                map.put("FTPTEST_AVG_SPEED", fileSize);
                                map.put("FTPTEST_FCS_PERCENT", delay);
                                map.put("FTPTEST_RETRY_PERCENT", type);
                                map.put("FTPTEST_RSSI", String.valueOf(result.RSSI));
                                map.put("FTPTEST_RESULT", this.getString((result.result == 0 ? StringIds.success : StringIds.fail)));
                                map.put("FTPTEST_DESC", direction);
                                this.resultData.add(map);
                            }

                            this.resultAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The shared running flag is cleared and the worker is interrupted before the handler
        // queue is emptied, so no queued progress update runs after detaching.
        TestManager.testRunning = false;
        if(this.workerThread != null) {
            this.workerThread.interrupt();
        }

        this.handler.removeCallbacksAndMessages(null);
        Log.d("Activity", "onDestroy");
        if(TestManager.isReportEnabled() && !this.resultItems.isEmpty()) {
            Activity activity = this.getActivity();
            Toast.makeText(activity, this.getString(StringIds.report_saved) + TestManager.getReportDir(), Toast.LENGTH_LONG).show();
            List upResults = new ArrayList();
            List downResults = new ArrayList();

            int i;
            // testType 0 goes to the download list, built as report kind 3; any other type goes to
            // the upload list, built as kind 2. Both are saved under the name ftp, and each is
            // written only when non-empty.
            for(i = 0; i < this.resultItems.size(); ++i) {
                FtpResult result = (FtpResult)this.resultItems.get(i);
                if(result.testType == 0) {
                    downResults.add(result);
                }
                else {
                    upResults.add(result);
                }
            }

            if(upResults.size() > 0) {
                String report = ReportTool.build(this.getActivity(), 2, upResults);
                ReportLoader.save(TestManager.getReportDir(), "ftp", report);
            }

            if(downResults.size() > 0) {
                String report = ReportTool.build(this.getActivity(), 3, downResults);
                ReportLoader.save(TestManager.getReportDir(), "ftp", report);
            }

            // Cleared after saving, so the same results are not reported a second time.
            this.resultItems.clear();
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action button can start a test only when an FTP address is set.
        if(!TextUtils.isEmpty(this.ftpProp.ftpAddress)) {
            this.addressText.setText(this.ftpProp.ftpAddress);
            this.actionButton.setEnabled(true);
        }
        else {
            this.actionButton.setEnabled(false);
        }

        this.uploadPathInput.setText(this.ftpProp.uploadFilePath);
        this.downloadPathInput.setText(this.ftpProp.downloadFilePath);
        ScriptFileFilter.refresh();
        this.updateLabels();
        // When a run was already active, for example across recreation, FtpResumeRunnable is
        // posted after one second.
        if(TestManager.testRunning) {
            this.handler.postDelayed(new FtpResumeRunnable(this), 1000);
        }

        this.updateLabels();
        // FtpLoadRunnable runs on its own thread, so its work stays off the UI thread.
        new Thread(new FtpLoadRunnable(this)).start();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Nothing is saved until a transfer task exists, so a view recreated before any run starts
        // from the settings.
        if(this.ftpTask != null) {
            bundle.putBoolean("testrunning", TestManager.testRunning);
            // Stores the transfers still to do; with 5 downloads configured and 2 done, it saves
            // 3.
            bundle.putInt("remaid_count_dl", this.ftpProp.ftpDownCount.intValue() - this.ftpTask.downloadedCount);
            bundle.putInt("remaid_count_ul", this.ftpProp.ftpUpCount.intValue() - this.ftpTask.uploadedCount);
            // When reporting is on, the results are written out and cleared here, so the list
            // below is saved only when reporting is off.
            if(TestManager.isReportEnabled() && !this.resultItems.isEmpty()) {
                Activity activity = this.getActivity();
                Toast.makeText(activity, this.getString(StringIds.report_saved) + TestManager.getReportDir(), Toast.LENGTH_LONG).show();
                List upResults = new ArrayList();
                List downResults = new ArrayList();
                int i;
                for(i = 0; i < this.resultItems.size(); ++i) {
                    FtpResult result = (FtpResult)this.resultItems.get(i);
                    if(result.testType == 0) {
                        downResults.add(result);
                    }
                    else {
                        upResults.add(result);
                    }
                }

                if(upResults.size() > 0) {
                    String report = ReportTool.build(this.getActivity(), 2, upResults);
                    ReportLoader.save(TestManager.getReportDir(), "ftp", report);
                }

                if(downResults.size() > 0) {
                    String report = ReportTool.build(this.getActivity(), 3, downResults);
                    ReportLoader.save(TestManager.getReportDir(), "ftp", report);
                }

                this.resultItems.clear();
            }
            // Results not written to a report are kept for the recreated view.
            if(!this.resultItems.isEmpty()) {
                bundle.putSerializable("resultitem", new ArrayList(this.resultItems));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
