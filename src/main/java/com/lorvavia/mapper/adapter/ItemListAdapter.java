package com.lorvavia.mapper.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** One text row per item of the list. */
public class ItemListAdapter extends ArrayAdapter {

	public ItemListAdapter(Context context, List items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
