/*
 * Maps plan names to files in one folder under Paths.rootDir, and copies, lists and deletes them
 * with no cached state.
 */
package com.lorvavia.testplan;

import com.lorvavia.util.Paths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** The plan files: "<name>.xml" in the testplan folder under the app's root folder. */
public class TestPlanFiles {

	public static File dir() {
		File dir = new File(Paths.rootDir, "testplan");
		// Runs on every call so the folder exists before a file in it is opened; its result is not
		// checked.
		dir.mkdirs();
		return dir;
	}

	public static File file(String name) {
		// Adds the suffix only when it is missing: "ping" and "ping.xml" both give ping.xml.
		return new File(dir(), name.endsWith(".xml") ? name : name + ".xml");
	}

	/** The plan files by name, or null without a folder. */
	public static File[] listPlanFiles() {
		// Unlike dir(), this never creates the folder.
		File[] files = new File(Paths.rootDir, "testplan").listFiles((d, n) -> n.endsWith(".xml"));
		if (files != null)
			Arrays.sort(files);
		return files;
	}

	public static boolean copy(String from, String to) {
		File target = file(to);
		// An existing target is never overwritten.
		if (target.exists())
			return false;
		try (InputStream in = new FileInputStream(file(from)); OutputStream out = new FileOutputStream(target)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean delete(String name) {
		return file(name).delete();
	}
}
