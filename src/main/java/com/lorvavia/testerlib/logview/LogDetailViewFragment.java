/*
 * Shows the raw content of saved test reports as text. onCreateView reads every report of each
 * file named in the "report_filename" argument on the calling thread and appends each report's
 * probe name, AP MAC and test time. It then deserializes each testResult item with Gson into the
 * result class for the report's probe and appends its toString. A JSON error ends the current file
 * with a toast, but the next file is still read.
 */
package com.lorvavia.testerlib.logview;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavia.prop.vos.result.ApInfoResult;
import com.lorvavia.prop.vos.result.AssoResult;
import com.lorvavia.prop.vos.result.DotInfoResult;
import com.lorvavia.prop.vos.result.FtpResult;
import com.lorvavia.prop.vos.result.HttpResult;
import com.lorvavia.prop.vos.result.PingResult;
import com.lorvavia.prop.vos.result.ReportTool;
import com.lorvavia.prop.vos.result.WebAuthResult;
import com.lorvavia.testerlib.LayoutIds;
import com.lorvavia.testerlib.ViewIds;
import com.lorvavia.util.LogFileReader;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogDetailViewFragment extends Fragment {
	/**
	 * Filled only by appending, so reports from all files follow each other in one text.
	 */
	private TextView outputView = null;

	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle bd) {
		View rootView = inf.inflate(LayoutIds.logDetailView, vg, false);
		String[] docFilenames = getArguments().getStringArray(
				"report_filename");
		outputView = (TextView) rootView.findViewById(ViewIds.logDetailText);
		for (int m = 0; m < docFilenames.length; m++) {
			String filename = docFilenames[m];
			// A file that yields null is skipped without a message.
			ArrayList<Pair<String, String>> reportPairs = LogFileReader.readReports(filename);
			if (reportPairs != null) {
				int count = reportPairs.size();
				try {
					if (count != 0) {
						for (Pair<String, String> pair : reportPairs) {
							String docString = pair.second;
							// getString and getInt throw JSONException when the key is missing.
							// That jumps to the catch below and skips the rest of this file's
							// reports, so a report must carry probe, apMac, testTime and
							// testResult.
							JSONObject jsop = new JSONObject(docString);
							if(jsop.getString("probe")==null){
								outputView.append("Test Item Name:\t");
							}else{
								outputView.append("Test Item Name:\t" + ReportTool.getProbeName(this.getActivity(), jsop.getInt("probe")) + "\n");
							}
							if(jsop.getString("apMac")==null){
								outputView.append("AP MAC:\t");
							}else{
								outputView.append("AP MAC:\t" + jsop.getString("apMac") + "\n");
							}
							if(jsop.getString("testTime")==null){
								outputView.append("Test Time:\t");
							}else{
								outputView.append("Test Time:\t" + jsop.getString("testTime") + "\n");
							}
							Gson gson = new Gson();
							JSONArray ja = (JSONArray) jsop.get("testResult");
							if (ja != null&&ja.length()!=0) {
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									if(jo!=null){
									// The probe is read from the report, so all of its items use
									// the same result class.
									int pb=jsop.getInt("probe");
									int result = 0;
									// A missing or non-numeric result is printed and left at 0, so
									// the item is shown as a success would be.
									try {
										result = jo.getInt("result");
									} catch (Exception e) {
										e.printStackTrace();
									}
									/**
									 * Ping
									 * */
									if (pb == 1) {
										if (result == 0) {
											PingResult ir = gson.fromJson(
													jo.toString(),
													PingResult.class);
											outputView.append(ir.toString()+ "\n");
										} else if (result == 1) {
											PingResult ir = gson.fromJson(
													jo.toString(),
													PingResult.class);
											outputView.append(ir.toString()+ "\n");
										}
										
									}
									/** ftp
									 * */
									if (pb == 2||pb == 3) {										
										if (result == 0) {
											FtpResult fr = gson.fromJson(
													jo.toString(),
													FtpResult.class);
											outputView.append(fr.toString()+ "\n");
										} else if (result == 1) {
											FtpResult fr = gson.fromJson(
													jo.toString(),
													FtpResult.class);
											outputView.append(fr.toString()+ "\n");
										}
									}
									/**http
									 * */
									if (pb == 4) {										
										if (result == 0) {
											HttpResult hr = gson.fromJson(
													jo.toString(),
													HttpResult.class);
											outputView.append(hr.toString()+ "\n");
										} else if (result == 1) {
											HttpResult hr = gson.fromJson(
													jo.toString(),
													HttpResult.class);
											outputView.append(hr.toString()+ "\n");
										}
									}
									/**AP association
									 * */
									if (pb == 5) {											
										if (result == 0) {
											AssoResult mAr = gson.fromJson(
													jo.toString(),
													AssoResult.class);
											outputView.append(mAr.toString()+ "\n");
										} else if (result == 1) {
											AssoResult mAr = gson.fromJson(
													jo.toString(),
													AssoResult.class);
											outputView.append(mAr.toString()+ "\n");
										}
									}
									/**AP association
									 * */
									if (pb == 10) {										
										if (result == 0) {
											AssoResult mAr = gson.fromJson(
													jo.toString(),
													AssoResult.class);
											outputView.append(mAr.toString()+ "\n");
										} else if (result == 1) {
											AssoResult mAr = gson.fromJson(
													jo.toString(),
													AssoResult.class);
											outputView.append(mAr.toString()+ "\n");
										}
									}
									/**
									 * apInfo
									 * */
									if (pb == 6) {											
										if (result == 0) {
											ApInfoResult mAr = gson.fromJson(
													jo.toString(),
													ApInfoResult.class);
											outputView.append(mAr.toString()+ "\n");
										} else if (result == 1) {
											ApInfoResult mAr = gson.fromJson(
													jo.toString(),
													ApInfoResult.class);
											outputView.append(mAr.toString()+ "\n");
										}
									}
									if (pb == 7) {											
										if (result == 0||result == 1) {											
											WebAuthResult mAr = gson.fromJson(
													jo.toString(),
													WebAuthResult.class);
											// No newline follows a web auth item, so the next text
											// starts on the same line.
											outputView.append(mAr.toString());
											
										}
									}
									if (pb == 8) {										
										DotInfoResult mAr = gson.fromJson(
												jo.toString(),
												DotInfoResult.class);
										outputView.append(mAr.toString()+ "\n");

									}
							}
								}

							}

						}
					}
				} catch (JSONException e) {
					// One toast is shown for each file whose parsing failed; earlier reports of
					// that file stay in the text.
					Toast.makeText(this.getActivity(), "Log file pares error!!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
		return rootView;
	}
}
