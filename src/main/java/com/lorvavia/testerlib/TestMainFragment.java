/*
 * Builds the main menu grid, pairing each string of a resource array with one of eight fixed
 * icons. The grid uses four columns in landscape and two otherwise, both when created and when the
 * configuration changes. Item clicks go to a listener that is given this fragment.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestMainFragment extends Fragment {

	private EditText inputText = null;

	/** Members for data handling */
	private List items = new ArrayList();

	/** Members for UI manipulating */
	private GridView gridView;

	/**
	 * Icon i is shown with menu string i. The grid shows as many cells as the shorter of the two
	 * arrays: with ten strings, only eight cells appear.
	 */
	final int[] iconIds = {
			DrawableIds.gridIcon1,
			DrawableIds.gridIcon2,
			DrawableIds.gridIcon3,
			DrawableIds.gridIcon4,
			DrawableIds.gridIcon5,
			DrawableIds.gridIcon6,
			DrawableIds.gridIcon7,
			DrawableIds.gridIcon8
	};


	/**
	 * To make sure layout can adjust when orientation has been modified
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.gridView.setNumColumns(4);
		}else {
			// Any orientation that is not landscape, including portrait or undefined, gets two
			// columns.
			this.gridView.setNumColumns(2);
		}
		this.gridView.invalidate();
	}

	/** 
	 * Initialization for layout 
	 */
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {

		View source =  inflater.inflate(LayoutIds.testMainFragment, container, false);

		gridView = (GridView)source.findViewById(ViewIds.mainGrid);

		// If the layout has no grid view, nothing is set up and the bare inflated view is
		// returned.
		if (gridView != null) {

			// Initialize setting according to current configuration
			if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				gridView.setNumColumns(4);
			}else {
				gridView.setNumColumns(2);
			}

			// Load text for grid items
			ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			String[] ids = this.getResources().getStringArray(ArrayIds.mainMenuItems);
			for (int i = 0; (i < ids.length) && (i < iconIds.length); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("item_image", iconIds[i]);
				item.put("item_text", ids[i]);
				data.add(item);
			}

			// The Integer under "item_image" is bound to the image view as a drawable resource id,
			// and "item_text" is bound to the text view.
			SimpleAdapter adapter = new SimpleAdapter(this.getActivity(),
					data,
					LayoutIds.gridItem,
					new String[] {"item_image", "item_text"},
					new int[]{ViewIds.gridItemImage, ViewIds.gridItemText});
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new TestMainItemClickListener(this));

		}

		return source;

	}

}
