package com.lorvavia.analyzerlib;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;

/** Station rows: channel, MAC, IP and RSSI, as AllStaInfoFragment binds them. */
class StationListAdapter extends SimpleAdapter {

	StationListAdapter(Context context, List stations) {
		super(context, stations, LayoutRes.staItem, new String[]{"APSTA_CHANNEL", "APSTA_MAC", "APSTA_IP",
				"APSTA_RSSI"}, new int[]{IdRes.staChannel, IdRes.staMac, IdRes.staIp, IdRes.staRssi});
	}
}
