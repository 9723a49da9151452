/*
 * Shows the stations of one BSS, taken from WifiHelper.getStationsOf. onCreateView reads the SSID,
 * BSSID and channel from saved state, or else from the fragment arguments. It passes the BSSID
 * without colons as targetMac, and the channel, to SnifferControl. onSaveInstanceState writes the
 * same three keys back so that recreation restores them. reloadSites refills the list through
 * loadStations, then updates the station count and title and hides the progress bar.
 */
package com.lorvavia.analyzerlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavia.util.WifiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PerBssDetailFragment extends SitesFragment {

    /**
     * The list given to stationAdapter; loadStations clears and refills it in place so the adapter
     * keeps seeing it.
     */
    private List stations = new ArrayList();
    private StationListAdapter stationAdapter = null;
    private int stationCount = 0;
    private TextView staCountText = null;
    private TextView titleText = null;
    private ListView stationList = null;
    private String ssid = null;
    /**
     * Kept with colons for the title; lookups use the form with colons removed.
     */
    private String bssid = null;
    private List fetched = new ArrayList();
    private ProgressBar progressBar;

    @Override
    protected final void loadStations(String bss) {

        super.loadStations(bss);

        stations.clear();

        // bss is the BSSID with its colons removed, in the same form as targetMac.
        fetched = WifiHelper.getStationsOf(bss);

        // When the fetch returns null (nothing reported yet), the list and the count are shown empty.
        if (fetched != null) {

            // The count comes from the fetched list size, so it matches the number of rows added
            // below.
            stationCount = fetched.size();

            for (int i = 0; i < fetched.size(); i++) {

                Map stationInfo = ((Map) fetched.get(i));

                stations.add(stationInfo);

            }
            stationAdapter.notifyDataSetChanged();

        } else {
            stationCount = 0;
            stationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void reloadSites() {
        super.reloadSites();

        // Strips colons per call; "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", the same string
        // stored as targetMac.
        loadStations(bssid.replaceAll(":", ""));

        staCountText.setText("STAs:  " + stationCount);

        // With SSID "Home" and channel 6 the title reads "Home (aa:bb:cc:dd:ee:ff)@CH 6".
        titleText.setText(ssid + " (" + bssid + ")@CH " + channel);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (!connected) {
            Toast.makeText(this.getActivity(), StringRes.snifferNotConnected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // These keys must match those read in onCreateView, or recreation would restore nulls and
        // zero.
        outState.putString("AP_BSSID", bssid);
        outState.putString("AP_SSID", ssid);
        outState.putInt("CHANNEL_ID", channel);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.perBssDetail, container, false);

        Bundle argBundle;

        // Saved state takes priority; the arguments are read only on first creation.
        if (savedInstanceState != null) {
            ssid = savedInstanceState.getString("AP_SSID");
            bssid = savedInstanceState.getString("AP_BSSID");
            channel = savedInstanceState.getInt("CHANNEL_ID");
        } else {
            argBundle = getArguments();
            ssid = argBundle.getString("AP_SSID");
            bssid = argBundle.getString("AP_BSSID");
            channel = argBundle.getInt("CHANNEL_ID");
        }

        // Colons are removed once here, giving the same form that reloadSites passes to
        // loadStations.
        targetMac = bssid.replaceAll(":", "");

        SnifferControl.setTargetMac(targetMac);

        staCountText = (TextView) view.findViewById(IdRes.staCount);

        titleText = (TextView) view.findViewById(IdRes.bssTitle);

        stationList = (ListView) view.findViewById(IdRes.staList);

        stationAdapter = new StationListAdapter(this.getActivity(), stations);

        stationList.setAdapter(stationAdapter);


        progressBar = (ProgressBar) view.findViewById(IdRes.loadingProgress);

        SnifferControl.setChannel(channel);
        return view;
    }


}
