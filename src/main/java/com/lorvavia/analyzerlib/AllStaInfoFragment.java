/*
 * Builds the station list shown by this fragment. reloadSites merges the stations from
 * WifiHelper.getStationsByType(1) with those reported under the broadcast address, and a filterMac
 * other than "no" keeps only entries whose APSTA_MAC contains it. The merged entries go into
 * results, the same list object that the SimpleAdapter created in onCreateView reads, so
 * reloadSites needs the view to exist and notifies the adapter after refilling. While connected,
 * not paused and with no scan pending, each reload posts a RefreshRunnable one second later. A
 * spinner filled from a string-array resource gets a StaFilterListener.
 */
package com.lorvavia.analyzerlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorvavia.util.WifiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists stations, optionally filtered by MAC.
 */
public class AllStaInfoFragment extends SitesFragment {

    private ListView listView = null;
    private View rootView;
    private SimpleAdapter adapter = null;
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List results = new ArrayList();
    private WifiHelper wifiHelperObject = WifiHelper.getInstance();
    private List apList = new ArrayList();
    private Spinner spinner;
    /**
     * The value "no" means no filter; any other value is matched as a substring of each entry's
     * APSTA_MAC.
     */
    public String filterMac = "no";
    String filterValue;
    boolean scanPending;

    @Override
    protected final void updateState() {

        super.updateState();

        if (!connected) {
        }
    }

    /**
     * Reload the station list.
     */
    @Override
    protected final void reloadSites() {

        super.reloadSites();

        results.clear();


        // Set when either source adds an entry; if it stays false, a placeholder row is added
        // further down.
        boolean flag = false;

        apList = WifiHelper.getStationsByType(1);


        if (apList != null) {
            for (int i = 0; i < apList.size(); i++) {

                Map apInfo = ((Map) apList.get(i));

                // With filterMac "a1b2", an entry is kept when its APSTA_MAC contains "a1b2"
                // anywhere, not only at the start.
                if (!filterMac.contentEquals("no")) {
                    if (((String) apInfo.get("APSTA_MAC")).contains(filterMac)) {
                        results.add(apInfo);
                        flag = true;
                    }
                } else {
                    results.add(apInfo);
                    flag = true;
                }

            }
        }
        if (apList != null) {
            apList.clear();
        }
        // The typed list has been copied into results, so the variable is released before it is
        // reused for the broadcast query.
        apList = null;

        // Stations reported under the broadcast address.
        apList = WifiHelper.getStationsOf("ffffffffffff");

        if (apList != null) {
            for (int i = 0; i < apList.size(); i++) {

                Map apInfo = ((Map) apList.get(i));

                if (!filterMac.contentEquals("no")) {
                    if (((String) apInfo.get("APSTA_MAC")).contains(filterMac)) {
                        results.add(apInfo);
                        flag = true;
                    }
                } else if (!apInfo.containsValue("00:00:00:00:00:00")) {
                    results.add(apInfo);
                    flag = true;
                }

            }
            // The placeholder with APSTA_MAC "null" is added only when the broadcast query
            // returned a list and no entry came from either source; if that query returns null,
            // results can stay empty.
            if (!flag) {
                Map apInfo = new HashMap();
                apInfo.put("APSTA_MAC", "null");
                results.add(apInfo);
            }

        }

        if (apList != null) {
            apList.clear();
        }

        // Sorting with StaComparator happens only once filterValue is set; until then rows keep
        // insertion order, typed stations first.
        if (!results.isEmpty() && filterValue != null) {

            Collections.sort(results, new StaComparator(this));
        }

        adapter.notifyDataSetChanged();

        if (rootView.findViewById(IdRes.loadingProgress) != null) {
            rootView.findViewById(IdRes.loadingProgress).setVisibility(View.GONE);
        }

        // Each reload schedules the next one, so the one-second refresh stops as soon as the
        // fragment disconnects, pauses or has a scan pending.
        if (connected && !scanPending && !paused) {

            handler.postDelayed(new RefreshRunnable(this), 1000);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        setPaused(paused);
    }

    @Override
    public void onResume() {

        super.onResume();

        if (!connected) {
            Toast.makeText(this.getActivity(), StringRes.snifferNotConnected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Create the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutRes.allStaInfo, container, false);

        listView = (ListView) rootView.findViewById(IdRes.staList);

        // The key array and the id array pair up by position: APSTA_CHANNEL fills staChannel, and
        // so on through APSTA_RSSI and staRssi.
        adapter = new SimpleAdapter(this.getActivity(), results, LayoutRes.staItem,
                new String[]{"APSTA_CHANNEL", "APSTA_MAC", "APSTA_IP", "APSTA_RSSI"}, new int[]{
                IdRes.staChannel, IdRes.staMac, IdRes.staIp, IdRes.staRssi});


        listView.setAdapter(adapter);
        initSpinner();
        return rootView;

    }

    private void initSpinner() {
        spinner = (Spinner) rootView.findViewById(IdRes.staFilterSpinner);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);

        for (String tmp :
                this.getResources().getStringArray(ArrayRes.staFilterOptions)) {
            dataAdapter.add(tmp);
        }


        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new StaFilterListener(this));
    }
}
