package com.lorvavia.util;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LogFileReader {

	/**
	 * Reads "name@@file" from the report directory as one (name, report) pair per line; null when
	 * the entry holds no "@@" or the file is missing.
	 */
	public static ArrayList<Pair<String, String>> readReports(String entry) {
		int split = entry.indexOf("@@");
		if (split < 0)
			return null;
		String name = entry.substring(0, split);
		File file = new File(TestManager.getReportDir(), entry.substring(split + 2));
		if (!file.isFile())
			return null;
		ArrayList<Pair<String, String>> reports = new ArrayList<Pair<String, String>>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() != 0)
						reports.add(new Pair<String, String>(name, line));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return reports;
	}
}
