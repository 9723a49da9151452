/*
 * Lists the sniffer's sites and opens detail screens in this fragment's place. SitesFragment
 * drives the refreshes: its handler calls reloadSites on code 3 from SnifferControl and once after
 * each resume. This override copies WifiHelper's type 0 records into the list that backs the
 * adapter. A tap turns the row's map into arguments for PerBssDetailFragment, and the button opens
 * AllStaInfoFragment.
 */
package com.lorvavia.analyzerlib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorvavia.util.WifiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sites (BSSes) that the sniffer reports; a tap opens one, the button all stations.
 */
public class HomeFragment extends SitesFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private final List<Map<String, String>> sites = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private View progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.home, container, false);
		// The from-keys are the APSTA_ names that SnifferControl.record writes for SITE lines, so
		// a row shows the SSID, the BSSID (stored under APSTA_MAC) and the channel.
		adapter = new SimpleAdapter(getActivity(), sites, LayoutRes.siteItem, new String[]{"APSTA_SSID",
				"APSTA_MAC", "APSTA_CHANNEL"}, new int[]{IdRes.siteSsid, IdRes.siteBssid, IdRes.siteChannel});
		ListView siteList = (ListView) view.findViewById(IdRes.siteList);
		siteList.setAdapter(adapter);
		siteList.setOnItemClickListener(this);
		view.findViewById(IdRes.allStaButton).setOnClickListener(this);
		progressBar = view.findViewById(IdRes.loadingProgress);
		return view;
	}

	@Override
	protected final void reloadSites() {
		super.reloadSites();
		sites.clear();
		// Type 0 is the APSTA_TYPE that record gives SITE lines; a null answer leaves the list
		// empty.
		List found = WifiHelper.getStationsByType(0);
		if (found != null)
			sites.addAll(found);
		adapter.notifyDataSetChanged();
		// Hidden after the first reload, whether or not any site came back.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!connected)
			Toast.makeText(getActivity(), StringRes.snifferNotConnected, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> site = sites.get(position);
		Bundle args = new Bundle();
		args.putString("AP_SSID", site.get("APSTA_SSID"));
		args.putString("AP_BSSID", site.get("APSTA_MAC"));
		args.putInt("CHANNEL_ID", Integer.parseInt(site.get("APSTA_CHANNEL")));
		Fragment detail = new PerBssDetailFragment();
		detail.setArguments(args);
		open(detail);
	}

	@Override
	public void onClick(View v) {
		open(new AllStaInfoFragment());
	}

	private void open(Fragment fragment) {
		// getId() is the id of this fragment's container, so the new screen replaces it and Back
		// returns here.
		getFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commit();
	}
}
