/*
 * Stores and lists report files. save appends to a file named after the report and the current
 * second. listReports reads the report directory back, sorted newest first, and takes each report
 * name as the part of the file name before its first underscore.
 */
package com.lorvavia.report;

import android.util.Pair;

import com.lorvavia.util.TestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Report files: one JSON report a line in "<name>_<yyyyMMdd_HHmmss>.log".
 */
public class ReportLoader {

	// Appends, so reports saved in the same second under one name share a file
	public static void save(String dir, String name, String json) {
		File folder = new File(dir);
		// Creates missing parent folders too; if that fails, opening the file below throws, and
		// the report is dropped after the stack trace.
		folder.mkdirs();
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, name + "_" + time + ".log"), true), "UTF-8");
			try {
				writer.write(json + "\n");
			} finally {
				// Closing in finally releases the file even when the write throws.
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The report files, newest first, as (report name, file name).
	 */
	public static List<Pair<String, String>> listReports() {
		List<Pair<String, String>> reports = new ArrayList<Pair<String, String>>();
		File[] files = new File(TestManager.getReportDir()).listFiles();
		// listFiles gives null when the folder is missing or unreadable; an empty list is returned
		// then.
		if (files == null)
			return reports;
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				// The later modification time sorts first, and ties fall back to descending name,
				// so files saved together keep a fixed order.
				int c = Long.compare(b.lastModified(), a.lastModified());
				return c != 0 ? c : b.getName().compareTo(a.getName());
			}
		});
		for (File file : files) {
			String fileName = file.getName();
			if (file.isFile() && fileName.endsWith(".log")) {
				int split = fileName.indexOf('_');
				// For "ping_x.log" the name is "ping"; a file name with no underscore is used
				// whole, extension included.
				reports.add(new Pair<String, String>(split < 0 ? fileName : fileName.substring(0, split), fileName));
			}
		}
		return reports;
	}
}
