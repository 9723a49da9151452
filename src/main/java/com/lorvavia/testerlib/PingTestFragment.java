/*
 * Runs the ping test screen: it reads PingProp settings, obtains a PingWorker with resultHandler,
 * and plots reply times as a bar chart. redrawChart rebuilds the chart from replyItems and then
 * posts refreshTask on mainHandler. When the fragment is recreated mid-run, the remaining count,
 * target URL and chart points come back from the saved bundle, and onResume schedules a resume
 * task. replyRows is written as a "ping" report, when reporting is enabled, on detach or when
 * saving a running test.
 */
package com.lorvavia.testerlib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.TestManager;
import com.lorvavia.prop.vos.PingProp;
import com.lorvavia.prop.vos.result.PingItemResult;
import com.lorvavia.prop.vos.result.ReportTool;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ping 测试控制
 */
public class PingTestFragment extends TestFragment {
	private View rootView;
	PingProp pingProp;

	PingWorker pingWorker; 
	TextView urlView = null;
	Button startButton = null;
	TextView statusView = null;
	
	ScrollView scrollView;
	

	SimpleAdapter infoAdapter;
	private ListView infoList;
	List infoRows = new ArrayList();   
		
	/**
	 * PingItemResult objects plotted by redrawChart and saved in the bundle for a running test.
	 */
	ArrayList replyItems = new ArrayList();
	/**
	 * Passed to ReportTool and cleared after each report write.
	 */
	List replyRows = new ArrayList();

	
	private RelativeLayout chartContainer;
	Thread pingThread;
	private XYMultipleSeriesRenderer chartRenderer;
	/**
	 * The y-axis top is read from maxDelay before redrawChart recomputes it, so each drawing uses
	 * the previous drawing's maximum: the first gets 10, and after replies up to 75 the next gets
	 * 85.
	 */
	private int maxDelay, savedCount;

	/**
	 * Bound to the looper of the thread that constructs the fragment.
	 */
	Handler mainHandler = new Handler();
	
	/**
	 * Posted again at the end of every redrawChart call.
	 */
	Runnable refreshTask = new PingRefreshTask(this);
	String lastUrl = null;
	
	/**
	 * 重画
	 */
	final void redrawChart() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.BLUE);
		renderer.addSeriesRenderer(r);	
		
		int size = replyItems.size();		
		renderer.setChartTitle("Ping Reply ");	
		renderer.clearXTextLabels();
		renderer.setXTitle("ID");
		renderer.setYTitle("Reply Time(ms)");
		// Shows at most the last 20 points plus 3 empty slots, e.g. 30 replies give an x range of
		// 10 to 33, and 5 replies give 0 to 8.
		renderer.setXAxisMin(size > 20 ? size - 20 : 0);
		renderer.setXAxisMax(size + 3);
		renderer.setYAxisMin(0.0);
		renderer.setYAxisMax(maxDelay + 10);
		
		chartRenderer = renderer;
		Activity activity = getActivity();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		maxDelay = 40;
		{
			int i = 0, len = replyItems.size();
			// The loop body runs exactly once, since ++i gives 1, which is not <= 0, so there is a
			// single series.
			do {
				CategorySeries series = new CategorySeries("Reply");
				if(replyItems != null) {
					for(int x = 0; x < len; x++) {
						PingItemResult p = (PingItemResult)replyItems.get(x);
						// A result of 0 plots the reply delay and can raise maxDelay; any other
						// result is drawn as a zero-height bar.
						if(p.result == 0) {
							series.add(p.replyDelay);
							if(maxDelay < p.replyDelay)
								maxDelay = p.replyDelay;
						}	
						else
							series.add(0); 
					}
				}
								
				dataset.addSeries(series.toXYSeries());
			} while((++i) <= 0);
		}
		
		
		// Built with the renderer stored above; panning is then turned off on both axes.
		View view = ChartFactory.getBarChartView(activity, dataset, chartRenderer, BarChart.Type.STACKED);
		chartRenderer.setPanEnabled(false, false);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);					
		view.setLayoutParams(params);
		view.setBackgroundColor(0xff101010);
		
		// The old chart view is removed so each redraw leaves exactly one chart.
		chartContainer.removeAllViews();
		chartContainer.addView(view);
		
		mainHandler.postDelayed(refreshTask, 0);
	}

	/**
	 * Starts or stops the test by simulating a click on the start button, which exists only after
	 * onCreateView.
	 */
	@Override
	public final boolean activate() {
		super.activate();
		return startButton.performClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(LayoutIds.ping_test, container, false);

		if (oneKeyTest)
			pingProp = (PingProp) this.getOneKeyProp();
		else
			pingProp = session.getPingProp();

		urlView = (TextView) rootView.findViewById(ViewIds.ping_url);
		startButton = (Button) rootView.findViewById(ViewIds.ping_start);
		statusView = (TextView) rootView.findViewById(ViewIds.ping_status);
		
		scrollView = (ScrollView) rootView.findViewById(ViewIds.ping_scroll);
		
		chartContainer = (RelativeLayout) rootView.findViewById(ViewIds.ping_chart);
		
		startButton.setOnClickListener(new PingStartListener(this));
		if(TestManager.pingRunning)
			startButton.setText(StringIds.stop_test);
		else
			startButton.setText(StringIds.start_test);
		
		infoList = (ListView) rootView.findViewById(ViewIds.ping_info_list);
		infoAdapter = new SimpleAdapter(
				getActivity(), infoRows, LayoutIds.card_info_item,
				new String[] { "cardInfoName", "cardInfoValue" },
				new int[] { ViewIds.card_info_name, ViewIds.card_info_value });
		infoList.setAdapter(infoAdapter);


		// The static cancel flag is reset each time a view is created.
		TestManager.pingCancelled = false;
		// resultHandler is already set here, because field initializers run before onCreateView
		// even though it is declared below.
		pingWorker = PingWorker.getInstance(resultHandler, getActivity());	
		
		if (savedInstanceState != null) {
			// The bundle holds these keys only if the test was running when saved; a count of 0 or
			// less keeps the configured count.
			savedCount = savedInstanceState.getInt("remaid_count");
			if (savedCount > 0)
				pingProp.count = savedInstanceState.getInt("remaid_count");
			TestManager.pingRunning = savedInstanceState.getBoolean("testrunning");
			pingProp.url = savedInstanceState.getString("target_url");
			if(savedInstanceState.containsKey("resultitem")) {
				Serializable serList = savedInstanceState.getSerializable("resultitem");
				// The list is stored only when non-empty, so get(0) has an element; a restored
				// list is drawn at once.
				if((serList instanceof ArrayList<?>) && serList != null && ((ArrayList<?>)serList).get(0) instanceof PingItemResult) {
					replyItems = (ArrayList<PingItemResult>)serList;
				
					redrawChart();
				}					
			}
		}
		return rootView;
	}

	private Handler resultHandler = new PingResultHandler(this);

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the static flag and both handlers' queues before writing any pending report.
		TestManager.pingRunning = false;
		
		resultHandler.removeCallbacksAndMessages(null);
		if(mainHandler != null)
			mainHandler.removeCallbacksAndMessages(null);
		Log.d("Activity", "onDestroy");	
		
		//存储测试结果
		if(this.session.isReportEnabled() && !replyRows.isEmpty()) {
			String s =  ReportTool.build(getActivity(), 1, replyRows);
			ReportLoader.save(this.session.getReportDir(), "ping", s);
			replyRows.clear();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
			// Re-reads the session settings so changes made while paused apply; one-key runs keep
			// their own prop.
			if(oneKeyTest == false)
				pingProp = session.getPingProp();
			
			redrawChart();
			
			if (!TextUtils.isEmpty(pingProp.url)) {
				urlView.setText(pingProp.url);
			}
						
			// A running test is resumed 200 ms later through a new Handler on the current thread's
			// looper.
			if(TestManager.pingRunning) {
				new Handler().postDelayed(new PingResumeTask(this), 200);
			}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Nothing is saved for a stopped test, so a recreated view starts fresh.
		if(TestManager.pingRunning) {
			savedInstanceState.putBoolean("testrunning", TestManager.pingRunning);
			// Remaining runs = configured count minus the worker's completed count.
			savedInstanceState.putInt("remaid_count", pingProp.count.intValue() - pingWorker.completedCount);
			savedInstanceState.putString("target_url", urlView.getText().toString());
			
			//存储测试结果
			if(this.session.isReportEnabled() && !replyRows.isEmpty()) {
				String s =  ReportTool.build(getActivity(), 1, replyRows);
				ReportLoader.save(this.session.getReportDir(), "ping", s);
				replyRows.clear();
			}
			// The chart's points are kept for the recreated view.
			if(!replyItems.isEmpty())
				savedInstanceState.putSerializable("resultitem", new ArrayList(replyItems));
		}
	}
	

	@Override
	public void onStop() {
		super.onStop();

		if(statusView != null)
			statusView.setText("");
	}
	
}
