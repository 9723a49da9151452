/*
 * Backs a list view with rows kept as raw Maps in insertion order. Each row's four String entries
 * are copied into the text views of an inflated or recycled item layout, and the pass mark also
 * picks the text color.
 */
package com.lorvavia.testerlib.logview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavia.testerlib.LayoutIds;
import com.lorvavia.testerlib.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The analysis rows: item_name, item_index, item_value and item_pass (√ green, × red). */
class ReportAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Values are cast to String in getView, so a row holding another type there fails with
	 * ClassCastException when it is shown.
	 */
	private final List<Map> items = new ArrayList<Map>();

	ReportAdapter(Context context) {
		this.context = context;
	}

	void addItem(Map item) {
		// Does not notify the view, so a list already on screen shows the new row only after
		// notifyDataSetChanged.
		items.add(item);
	}

	List<Map> getItems() {
		// Hands out the backing list itself, not a copy.
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(LayoutIds.logAnalyseItem, parent, false);
		Map item = items.get(position);
		((TextView) row.findViewById(ViewIds.itemName)).setText((String) item.get("item_name"));
		((TextView) row.findViewById(ViewIds.itemIndex)).setText((String) item.get("item_index"));
		((TextView) row.findViewById(ViewIds.itemValue)).setText((String) item.get("item_value"));
		TextView pass = (TextView) row.findViewById(ViewIds.itemPass);
		pass.setText((String) item.get("item_pass"));
		// Only an exact "×" is red; any other mark, null included, is dark green.
		pass.setTextColor("\u00d7".equals(item.get("item_pass")) ? Color.RED : Color.rgb(0, 128, 0));
		return row;
	}
}
