/*
 * Loads the chosen login script into the auth fragment: the whole file is read as one UTF-8 string
 * into scriptTemplate, and its name goes into scriptFile.
 */
package com.lorvavia.testerlib;

import android.view.View;
import android.widget.AdapterView;

import com.lorvavia.util.ErrorReporter;
import com.lorvavia.util.Paths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Scanner;

/** Position 0 is the prompt; script i sits at position i + 1 and its text becomes the template. */
class ScriptSelectedListener implements AdapterView.OnItemSelectedListener {
	private final AuthTestFragment f;

	ScriptSelectedListener(AuthTestFragment f) {
		this.f = f;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// scriptFile is cleared first so the prompt or a failed read leaves no script chosen.
		f.scriptFile = null;
		if (position == 0)
			return;
		String name = f.scriptFileNames[position - 1];
		try (Scanner in = new Scanner(new FileInputStream(new File(Paths.scriptDirectory, name)), "UTF-8")) {
			// The \A delimiter makes next() return the whole file; an empty file gives "".
			f.scriptTemplate = in.useDelimiter("\\A").hasNext() ? in.next() : "";
			f.scriptFile = name;
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
