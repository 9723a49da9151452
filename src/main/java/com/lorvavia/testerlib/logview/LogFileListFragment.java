/*
 * Lists stored reports in a ListView under a Name/Time header row and opens the chosen report in a
 * LogAnalyseListFragment. loadLogFiles fills two parallel lists: pairs holds the raw name/file
 * pairs, and logItems holds the maps the SimpleAdapter shows. Because the header takes list
 * position 0, a list position minus one indexes pairs. In a two-pane layout the report goes into
 * the detail container, and checkedItem, saved in onSaveInstanceState, picks the report reopened
 * after re-creation. In a single-pane layout the report replaces this fragment and is put on the
 * back stack.
 */
package com.lorvavia.testerlib.logview;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvavia.report.ReportLoader;
import com.lorvavia.testerlib.DrawableIds;
import com.lorvavia.testerlib.ViewIds;
import com.lorvavia.testerlib.LayoutIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogFileListFragment extends Fragment implements AdapterView.OnItemSelectedListener {
	SimpleAdapter adapter;
	private String checkedItem;
	/**
	 * Rows for the adapter, one HashMap per report with "Name" and "Time" keys. The same list
	 * instance is handed to the SimpleAdapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList logItems = new ArrayList();

	protected boolean twoPane = false;
	/**
	 * Report pairs (first is the name, second is the file name) in the same order as logItems, so
	 * data row i is pairs.get(i). This is null when ReportLoader returns null.
	 */
	List pairs;
	Handler handler = new LogListHandler(this);
	
	/**
	 * Rebuilds pairs and logItems from ReportLoader. A null or empty result leaves logItems empty.
	 */
	final void loadLogFiles() {		
		List<Pair<String, String>> lf = ReportLoader.listReports();
		pairs = lf;
		logItems.clear();
		if (lf != null && lf.size() != 0) {
			for (Pair<String, String> p : lf) {
				HashMap map = new HashMap();
				String fileName = p.second;
				// Each file name must contain a dot, because Time is the text before the last dot:
				// "run.2.log" gives "run.2". A name without a dot makes substring(0, -1) throw.
				int splitIndex = fileName.lastIndexOf(".");
				map.put("Name", p.first);
				map.put("Time", fileName.substring(0, splitIndex));
				logItems.add(map);
			}
		}		
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only host packages whose name contains this marker contribute options-menu items.
		if (getActivity().getPackageName().contains("isee50"))
		{
			this.setHasOptionsMenu(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.logFileList, container, false);
		if (view.findViewById(ViewIds.detailContainer)
				!= null) {
			// If the detail container view is present, the
			// fragment runs in two-pane mode.
			twoPane = true;
		}

		// The data must be loaded before the adapter is built, since the adapter reads logItems
		// directly.
		loadLogFiles();
		adapter = new SimpleAdapter(getActivity(), logItems,
				LayoutIds.logFileItem, new String[] { "Name", "Time" },
				new int[] { ViewIds.nameText, ViewIds.timeText });
		ListView listView = (ListView) view.findViewById(ViewIds.fileList);
		// The header reuses the row layout with fixed Name/Time labels, and adding it shifts every
		// data row down by one position.
		View header= inflater.inflate(LayoutIds.logFileItem, null, false);
		((TextView) header.findViewById(ViewIds.nameText)).setText("Name");
		((TextView) header.findViewById(ViewIds.timeText)).setText("Time");
		((TextView) header.findViewById(ViewIds.nameText)).setTextColor(Color.WHITE);
		((TextView) header.findViewById(ViewIds.timeText)).setTextColor(Color.WHITE);
		header.setBackgroundResource(DrawableIds.listHeaderBackground);
		listView.addHeaderView(header);
		listView.setHeaderDividersEnabled(true);
		listView.setOnItemClickListener(new LogFileClickListener(this));
		listView.setOnItemLongClickListener(new LogFileLongClickListener(this));
		listView.setSelectionAfterHeaderView();
		listView.setAdapter(adapter);
		listView.setOnItemSelectedListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (twoPane) {
			Bundle arguments = new Bundle();
			// A saved checked item takes precedence over the default, which is the first report
			// joined as first@@second.
			if (savedInstanceState != null)
				checkedItem = savedInstanceState.getString("CHECK_ITMES");
			else if (!pairs.isEmpty()) {
				Pair<String, String> p = (Pair<String, String>) pairs.get(0);
				checkedItem = p.first + "@@" + p.second;
			}
			if (checkedItem != null) {
				// The joined name is split on ';'. With no ';' in it, for example "Run@@run.log",
				// the array holds just that one string.
				arguments.putStringArray("report_filename", checkedItem.split(";"));
				LogAnalyseListFragment fragment = new LogAnalyseListFragment();
				fragment.setArguments(arguments);
				getFragmentManager().beginTransaction()
						.replace(ViewIds.detailContainer, fragment).commit();
			}
		}
		return view;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// position 0 is the header view
		if (position == 0)
			return;
		// Subtract one for the header row, so position 1 maps to pairs.get(0).
		Pair<String, String> pnp = (Pair<String, String>) pairs.get(position - 1);
		if (twoPane) {
			Bundle arguments = new Bundle();
			String[] ss = new String[] { "report_filename", pnp.first + "@@" + pnp.second };
			// The joined report name is kept, so a restored view opens the same report.
			checkedItem = ss[1];
			arguments.putStringArray("report_filename", ss);
			LogAnalyseListFragment fragment = new LogAnalyseListFragment();
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction()
					.replace(ViewIds.detailContainer, fragment).commit();
			
		} else {
			Bundle arguments = new Bundle();
			arguments.putStringArray("report_filename", new String[] {
					"report_filename",
					pnp.first + "@@" + pnp.second });
			LogAnalyseListFragment fragment = new LogAnalyseListFragment();
			fragment.setArguments(arguments);
			// In single-pane mode the analysis replaces this fragment in its own container
			// (getId()) and is pushed on the back stack, so Back returns to the list.
			getActivity().getFragmentManager().beginTransaction()				
					.addToBackStack(null)
					.replace(getId(), fragment)
					.commit();
		}

	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// save the checked item so it can be restored when the view is re-created
		super.onSaveInstanceState(outState);
		outState.putString("CHECK_ITMES", checkedItem);
	}


}
