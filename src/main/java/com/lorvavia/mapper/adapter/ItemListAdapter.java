package com.lorvavia.mapper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** One text row per string of the list. */
public class ItemListAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public ItemListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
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
		TextView row = (TextView) convertView;
		if (row == null)
			row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		row.setText(String.valueOf(items.get(position)));
		return row;
	}
}
