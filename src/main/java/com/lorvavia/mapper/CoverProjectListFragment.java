/*
 * Lists the mapping projects found under rootDir and reports the user's choice through the
 * fragment's callbacks. The list is rebuilt from the folder on each resume, so a project made
 * meanwhile appears on return. A row click sends tag Open with the project's folder path, and the
 * New button sends tag new so the host can start creating a project.
 */
package com.lorvavia.mapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvavia.testerlib.MyListFragment;
import com.lorvavia.util.Paths;
import com.lorvavia.wifimapperfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The projects under rootDir (a folder <name> holding <name>.png); a row opens one, New makes one. */
public class CoverProjectListFragment extends MyListFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Backs the adapter directly, so clearing, refilling and notifying updates the list.
	 */
	private final List<String> projects = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.cover_project_list, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, projects);
		ListView list = (ListView) root.findViewById(R.id.cover_project_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		root.findViewById(R.id.cover_new_project).setOnClickListener(this);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		projects.clear();
		// listFiles returns null when rootDir is missing or unreadable, which leaves the list
		// empty.
		File[] folders = new File(Paths.rootDir).listFiles();
		if (folders != null)
			for (File folder : folders)
				if (new File(folder, folder.getName() + ".png").isFile())
					projects.add(folder.getName());
		Collections.sort(projects);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle result = new Bundle();
		result.putString("CALL_BACK_TAG", "Open");
		// Holds the project folder path, not the image path.
		result.putString("COVER_FILE_PATH", Paths.rootDir + File.separator + projects.get(position));
		callbacks.onCallback(result, 0);
	}

	@Override
	public void onClick(View v) {
		Bundle result = new Bundle();
		result.putString("CALL_BACK_TAG", "new");
		callbacks.onCallback(result, 0);
	}
}
