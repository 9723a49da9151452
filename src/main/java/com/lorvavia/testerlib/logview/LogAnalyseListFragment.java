/*
 * Builds a pass/fail summary table from saved test report logs. onCreateView sets up the list with
 * a header row and starts LoadReportTask, which reads every report of every file named in the
 * "report_filename" argument off the UI thread. It hands each report's JSON to all five parse
 * methods, and each parser ignores the probe numbers it does not handle. Matching results are
 * added into ProbeStats fields that each parser creates on first use, with thresholds from the
 * default preferences. onPostExecute then turns each created set of stats into rows through
 * addStatsItems, and clicking a data row opens LogDetailViewFragment for the same files.
 */
package com.lorvavia.testerlib.logview;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvavia.prop.vos.result.AssoResult;
import com.lorvavia.prop.vos.result.FtpResult;
import com.lorvavia.prop.vos.result.HttpResult;
import com.lorvavia.prop.vos.result.PingResult;
import com.lorvavia.prop.vos.result.ReportTool;
import com.lorvavia.prop.vos.result.WebAuthResult;
import com.lorvavia.testerlib.DrawableIds;
import com.lorvavia.testerlib.LayoutIds;
import com.lorvavia.testerlib.StringIds;
import com.lorvavia.testerlib.ViewIds;
import com.lorvavia.util.ErrorReporter;
import com.lorvavia.util.LogFileReader;
import com.lorvavia.util.NumberFormatter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogAnalyseListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private String[] reportFilenames;
	ProgressBar progressBar;
	ListView listView;
	ReportAdapter reportAdapter;
	/**
	 * Written by the parse methods on the background thread and read in onPostExecute. Each stays
	 * null until its parser first sees a report with a testResult array; once created it is never
	 * reset, so counts keep adding up over every report this fragment instance parses.
	 */
	ProbeStats pingStats, apStats, dhcpStats, httpStats, ftpUpStats, ftpDownStats, webAuthStats, portalStats;
	/**
	 * Must be set before LoadReportTask starts, since every parser reads its thresholds from it.
	 */
	SharedPreferences preferences;
	private View rootView;
	private boolean twoPanel;

	public LogAnalyseListFragment() {
	}

	/**
	 * Feeds HTTP results (probe 4) into httpStats: a success adds its total_delay as one attempt,
	 * a failure adds one failure, and other result codes are ignored.
	 */
	private void parseHttpResult(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Gson gson = new Gson();
			// A report without testResult throws here, so no stats object is created from that
			// report.
			JSONArray results = (JSONArray) object.get("testResult");
			// The stats are created before the probe is checked, so any report with a testResult
			// array creates httpStats, even a ping report; such an object stays at total 0, and
			// addStatsItems then adds no rows for it.
			if (httpStats == null) {
				httpStats = new ProbeStats();
				// Thresholds come from preference strings, trimmed and parsed, with defaults of 8
				// for the delay index and 97 for the pass-rate percent.
				httpStats.index = Integer.valueOf(preferences.getString("config_http_index", "8").trim());
				httpStats.indexPercent = Integer.valueOf(preferences.getString("config_http_index_percent", "97").trim());
			}
			for (int i = 0; i < results.length(); i++) {
				JSONObject item = results.getJSONObject(i);
				// The probe number belongs to the whole report, not to the item, so every item of
				// one report takes the same branch.
				int probe = object.getInt("probe");
				int resultCode = item.getInt("result");
				if (probe == 4) {
					HttpResult result = gson.fromJson(item.toString(), HttpResult.class);
					if (resultCode == 0) {
						httpStats.add(result.total_delay, result.RSSI, 1);
					} else if (resultCode == 1) {
						httpStats.addFailures(1);
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
	}

	/**
	 * Adds the pass-rate row and the delay (suffix == null) or throughput row of one probe to the list.
	 */
	private void addStatsItems(String label, ProbeStats stats, String suffix) {
		Map item = new HashMap<>();
		// A stats object with no attempts adds no rows, which hides stats created by reports of
		// other probes.
		if (stats.total != 0) {
			// Integer division truncates the pass rate: 95 passed out of 98 gives 9500 / 98 = 96,
			// which is below the default index of 97 and so is marked ×.
			int percent = stats.passed * 100 / stats.total;
			item.put("item_name",
					label + " " + getString(StringIds.passRate) + "(%)");
			item.put("item_index", String.valueOf(stats.indexPercent));
			item.put("item_value", String.valueOf(percent));
			// × marks a fail and √ a pass; the pass rate passes when it is at least indexPercent.
			if (percent < stats.indexPercent) {
				item.put("item_pass", "\u00d7");
			} else {
				item.put("item_pass", "\u221a");
			}
			reportAdapter.addItem(item);
			Map valueItem = new HashMap<>();
			valueItem.put("item_name",
					label + (suffix == null ? getString(StringIds.delay) : suffix));
			valueItem.put("item_index", String.valueOf(stats.index));
			if (suffix == null) {
				// Delays other than ping are divided by 1000 and compared to index after the
				// division; for example, an averageDelay of 2500 gives 2.500, below the default
				// HTTP index of 8, so √. Ping keeps its raw average, shown with no decimals and
				// compared directly, for example 42 against 100.
				double delay = stats.averageDelay / 1000.0;
				// Identity check: only the pingStats object gets the mS label.
				if (stats == pingStats) {
					valueItem.put("item_name",
							label + " " + getString(StringIds.delay) + "(mS)");
					delay = stats.averageDelay;
					valueItem.put("item_value", NumberFormatter.format(delay, "#0"));
				} else {
					valueItem.put("item_value", NumberFormatter.format(delay, "#0.000"));
				}
				// A delay passes only when strictly below index; a delay equal to index fails.
				if (delay < stats.index) {
					valueItem.put("item_pass", "\u221a");
				} else {
					valueItem.put("item_pass", "\u00d7");
				}
			} else {
				valueItem.put("item_name",
						label + " " + getString(StringIds.throughput) + "(kBps)");
				valueItem.put("item_value", NumberFormatter.format(stats.averageSpeed, "#0.0"));
				// Throughput is the reverse of delay: it passes when averageSpeed is at least
				// index, so 180 kBps against the default upload index of 200 gives ×.
				if (stats.averageSpeed < stats.index) {
					valueItem.put("item_pass", "\u00d7");
				} else {
					valueItem.put("item_pass", "\u221a");
				}
			}
			reportAdapter.addItem(valueItem);
		}
	}

	/**
	 * Feeds FTP upload (probe 2) and download (probe 3) results into ftpUpStats and ftpDownStats.
	 * Both are created in the same block, so onPostExecute can use ftpDownStats whenever
	 * ftpUpStats is set.
	 */
	private void parseFtpResult(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Gson gson = new Gson();
			JSONArray results = (JSONArray) object.get("testResult");
			if (ftpUpStats == null) {
				ftpUpStats = new ProbeStats();
				ftpDownStats = new ProbeStats();
				ftpUpStats.index = Integer.valueOf(preferences.getString("config_ftp_up_index", "200").trim());
				ftpUpStats.indexPercent = Integer.valueOf(preferences.getString("config_ftp_up_index_percent", "100").trim());
				ftpDownStats.index = Integer.valueOf(preferences.getString("config_ftp_down_index", "300").trim());
				ftpDownStats.indexPercent = Integer.valueOf(preferences.getString("config_ftp_down_index_percent", "100").trim());
			}
			for (int i = 0; i < results.length(); i++) {
				JSONObject item = results.getJSONObject(i);
				int probe = object.getInt("probe");
				int resultCode = item.getInt("result");
				if (probe == 2 || probe == 3) {
					FtpResult result = gson.fromJson(item.toString(), FtpResult.class);
					if (resultCode == 0) {
						if (probe == 2) {
							// The file size is passed in kB with the total delay in seconds, so
							// ProbeStats counts one run and derives averageSpeed in kBps.
							ftpUpStats.add(result.fileSize / 1024.0F, result.RSSI, result.totalDelay);
						}
						if (probe == 3) {
							ftpDownStats.add(result.fileSize / 1024.0F, result.RSSI, result.totalDelay);
						}
					} else if (resultCode == 1) {
						if (probe == 2) {
							ftpUpStats.addFailures(1);
						}
						if (probe == 3) {
							ftpDownStats.addFailures(1);
						}
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
	}

	/**
	 * Feeds association results of probes 5 and 10 into apStats and dhcpStats, which are created
	 * together. A success adds airIn with assoRetry + 1 attempts to AP, and the DHCP time with
	 * dhcpRetry + 1 attempts to DHCP; for example, assoRetry 2 counts as 3 AP attempts.
	 */
	private void parseAssociationResult(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Gson gson = new Gson();
			JSONArray results = (JSONArray) object.get("testResult");
			if (apStats == null) {
				apStats = new ProbeStats();
				dhcpStats = new ProbeStats();
				apStats.index = Integer.valueOf(preferences.getString("config_ap_index", "8").trim());
				apStats.indexPercent = Integer.valueOf(preferences.getString("config_ap_index_percent", "97").trim());
				dhcpStats.index = Integer.valueOf(preferences.getString("config_dhcp_index", "3").trim());
				dhcpStats.indexPercent = Integer.valueOf(preferences.getString("config_dhcp_index_percent", "97").trim());
			}
			for (int i = 0; i < results.length(); i++) {
				JSONObject item = results.getJSONObject(i);
				int probe = object.getInt("probe");
				int resultCode = item.getInt("result");
				if (probe == 5 || probe == 10) {
					if (resultCode == 0) {
						AssoResult result = gson.fromJson(item.toString(), AssoResult.class);
						apStats.add(result.airIn, result.RSSI, result.assoRetry + 1);
						dhcpStats.add(result.DHCP, result.RSSI, result.dhcpRetry + 1);
					} else if (resultCode == 1) {
						AssoResult result = gson.fromJson(item.toString(), AssoResult.class);
						// On failure, AP is charged retries + 1 failed attempts, as a success
						// counts them; DHCP is charged assoRetry failures.
						apStats.addFailures(result.assoRetry + 1);
						dhcpStats.addFailures(result.assoRetry);
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
	}

	/**
	 * Feeds ping results (probe 1) into pingStats. Each successful item adds its average with its
	 * sent count, then charges its lost count as failures, for example sent 10 and lost 1. Items
	 * with any other result code are not counted.
	 */
	private void parsePingResult(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Gson gson = new Gson();
			JSONArray results = (JSONArray) object.get("testResult");
			if (pingStats == null) {
				pingStats = new ProbeStats();
				pingStats.index = Integer.valueOf(preferences.getString("config_ping_index", "100").trim());
				pingStats.indexPercent = Integer.valueOf(preferences.getString("config_ping_index_percent", "97").trim());
			}
			for (int i = 0; i < results.length(); i++) {
				JSONObject item = results.getJSONObject(i);
				if (item != null) {
					int probe = object.getInt("probe");
					int resultCode = item.getInt("result");
					if (probe == 1 && resultCode == 0) {
						PingResult result = gson.fromJson(item.toString(), PingResult.class);
						pingStats.add(result.average, result.RSSI, result.sent);
						pingStats.addFailures(result.lost);
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
	}

	/**
	 * Feeds web authentication results (probe 7) into webAuthStats and portalStats, which are
	 * created together. A success adds its total delay to webAuthStats and its redirect delay to
	 * portalStats, one attempt each.
	 */
	private void parseWebAuthResult(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Gson gson = new Gson();
			JSONArray results = (JSONArray) object.get("testResult");
			if (webAuthStats == null) {
				webAuthStats = new ProbeStats();
				portalStats = new ProbeStats();
				portalStats.index = Integer.valueOf(preferences.getString("config_portal_index", "8").trim());
				portalStats.indexPercent = Integer.valueOf(preferences.getString("config_portal_index_percent", "97").trim());
				webAuthStats.index = Integer.valueOf(preferences.getString("config_webauth_index", "8").trim());
				webAuthStats.indexPercent = Integer.valueOf(preferences.getString("config_webauth_index_percent", "97").trim());
			}
			for (int i = 0; i < results.length(); i++) {
				JSONObject item = results.getJSONObject(i);
				int probe = object.getInt("probe");
				int resultCode = item.getInt("result");
				if (probe == 7) {
					WebAuthResult result = gson.fromJson(item.toString(), WebAuthResult.class);
					if (resultCode == 0) {
						webAuthStats.add(result.totalDelay, result.RSSI, 1);
						portalStats.add(result.redirect_delay, result.RSSI, 1);
					} else if (resultCode == 1) {
						// a failed test counts against the portal redirect unless the redirect met the index
						if (result.redirect_delay != 0L && result.redirect_delay <= result.index) {
							if (result.totalDelay == 0L || result.totalDelay > result.index) {
								webAuthStats.addFailures(1);
							}
						} else {
							portalStats.addFailures(1);
						}
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
	}

	/**
	 * Order matters: preferences and reportAdapter are set before LoadReportTask starts, since the
	 * parsers read preferences and onPostExecute fills the adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.logAnalyseList, container, false);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// The same filename array is forwarded to the detail view on click.
		reportFilenames = getArguments().getStringArray("report_filename");
		reportAdapter = new ReportAdapter(getActivity());
		progressBar = (ProgressBar) rootView.findViewById(ViewIds.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		// The detail container exists only in the two-pane layout.
		if (rootView.findViewById(ViewIds.detailContainer) != null) {
			twoPanel = true; // 是否是平板
		}

		listView = (ListView) rootView.findViewById(ViewIds.analyseList);
		listView.setOnItemClickListener(this);

		// Inflated with no parent; addHeaderView puts it at list position 0, which onItemClick
		// skips.
		View header = inflater.inflate(LayoutIds.logAnalyseItem, null, false);
		((TextView) header.findViewById(ViewIds.itemName)).setText(getString(StringIds.headerName));
		((TextView) header.findViewById(ViewIds.itemIndex)).setText(getString(StringIds.headerIndex));
		((TextView) header.findViewById(ViewIds.itemValue)).setText(getString(StringIds.headerValue));
		((TextView) header.findViewById(ViewIds.itemPass)).setText(StringIds.headerPass);

		((TextView) header.findViewById(ViewIds.itemName)).setTextColor(Color.WHITE);
		((TextView) header.findViewById(ViewIds.itemIndex)).setTextColor(Color.WHITE);
		((TextView) header.findViewById(ViewIds.itemValue)).setTextColor(Color.WHITE);
		((TextView) header.findViewById(ViewIds.itemPass)).setTextColor(Color.WHITE);
		header.setBackgroundResource(DrawableIds.headerBackground);
		// The header is added before setAdapter, as older ListView versions require.
		listView.addHeaderView(header);
		listView.setAdapter(reportAdapter);
		new LoadReportTask().execute(reportFilenames);

		return rootView;
	}

	/**
	 * Position 0 is the header row, so data rows start at 1 and map to adapter index position - 1.
	 * Whatever row is clicked, the detail view receives the full filename array and shows every
	 * report.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == 0) {
			return;
		}
		reportAdapter.getItems().get(position - 1);
		// In two-pane mode the detail replaces the right-hand container with no back stack entry.
		// In single-pane mode it replaces this fragment's own container and is added to the back
		// stack, so Back returns to the list.
		if (rootView.findViewById(ViewIds.detailContainer) != null) {// 是否是平板右侧
			Bundle arguments = new Bundle();
			arguments.putStringArray("report_filename", reportFilenames);
			LogDetailViewFragment detailFragment = new LogDetailViewFragment();
			detailFragment.setArguments(arguments);
			getFragmentManager().beginTransaction().replace(ViewIds.detailContainer, detailFragment).commit();
		} else {
			Bundle arguments = new Bundle();
			arguments.putBoolean("is_twopanel", false);
			arguments.putStringArray("report_filename", reportFilenames);
			LogDetailViewFragment detailFragment = new LogDetailViewFragment();
			detailFragment.setArguments(arguments);
			getActivity().getFragmentManager().beginTransaction().addToBackStack(null)
					.replace(getId(), detailFragment).commit();
		}
	}

	/**
	 * Parses in doInBackground and touches views only in onPostExecute.
	 */
	private class LoadReportTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			for (int i = 0; i < params.length; i++) {
				ArrayList<Pair<String, String>> reports = LogFileReader.readReports(params[i]);
				// A file that yields null reports is skipped.
				if (reports != null)
					for (Pair<String, String> report : reports) {
						// Every report goes through all five parsers, and each one ignores the
						// probes it does not handle.
						parsePingResult(report.second);
						parseAssociationResult(report.second);
						parseHttpResult(report.second);
						parseFtpResult(report.second);
						parseWebAuthResult(report.second);
					}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The screen may have been left while the reports were parsed.
			if (getActivity() == null)
				return;
			// Rows are added in a fixed order: ping, AP, DHCP, HTTP, FTP upload and download, web
			// auth, portal. DHCP, FTP download and portal stats are created with their partner, so
			// one null check covers both.
			if (pingStats != null) {
				addStatsItems(ReportTool.getProbeName(getActivity(), 1), pingStats, null);
			}
			if (apStats != null) {
				addStatsItems(ReportTool.getProbeName(getActivity(), 5), apStats, null);
				addStatsItems("DHCP", dhcpStats, null);
			}
			if (httpStats != null) {
				addStatsItems(ReportTool.getProbeName(getActivity(), 4), httpStats, null);
			}
			if (ftpUpStats != null) {
				addStatsItems(ReportTool.getProbeName(getActivity(), 2), ftpUpStats, getString(StringIds.throughput));
				addStatsItems(ReportTool.getProbeName(getActivity(), 3), ftpDownStats, getString(StringIds.throughput));
			}
			if (webAuthStats != null) {
				addStatsItems(ReportTool.getProbeName(getActivity(), 7), webAuthStats, null);
				addStatsItems("Portal", portalStats, null);
			}
			// Rows are all added first, and the list is refreshed once at the end.
			reportAdapter.notifyDataSetChanged();
			progressBar.setVisibility(View.GONE);
		}
	}

}
