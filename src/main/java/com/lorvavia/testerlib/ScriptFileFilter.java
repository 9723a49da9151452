package com.lorvavia.testerlib;

import com.lorvavia.util.Paths;
import com.lorvavia.util.TestManager;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts the login script files: regular files that are not hidden. */
class ScriptFileFilter implements FilenameFilter {

	ScriptFileFilter(Object owner) {
	}

	@Override
	public boolean accept(File dir, String name) {
		File f = new File(dir, name);
		return f.isFile() && !f.isHidden();
	}

	/** Lists the script folder into TestManager's script files and entries, as the settings do. */
	static void refresh() {
		File dir = new File(Paths.scriptDirectory);
		String[] files = dir.isDirectory() ? dir.list(new ScriptFileFilter(null)) : null;
		TestManager.scriptFiles = files != null ? files : new String[0];
		TestManager.scriptEntries = TestManager.scriptFiles.clone();
	}
}
