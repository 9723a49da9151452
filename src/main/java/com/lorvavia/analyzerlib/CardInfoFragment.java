/*
 * Shows the state of the sniffer connection and lets the user join or leave the sniffer network.
 * onAttach creates a TestContext and registers a WifiScanEventReceiver for four Wi-Fi actions,
 * which reports them to eventHandler. It then posts pollTask after 100 ms and a StartupRunnable
 * after one second. onDetach undoes this: it unregisters the receiver, clears the SnifferControl
 * flags, detaches uiHandler and drops pollTask and pending messages. buildScanResultAdapter turns
 * scan results into spinner items and records the same access points in matchedResults.
 */
package com.lorvavia.analyzerlib;

import android.app.Activity;
import android.app.Fragment;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvavia.core.TestContext;
import com.lorvavia.util.NumberFormatter;
import com.lorvavia.util.WifiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Query WiFi card infomation.
 */
public class CardInfoFragment extends Fragment {

    private WifiScanEventReceiver scanReceiver;
    private View rootView;
    private ListView resultList;
    private IntentFilter scanFilter;
    private WifiHelper wifiHelper;
    SimpleAdapter infoAdapter;
    /**
     * infoItems is the backing list of infoAdapter.
     */
    List infoItems = new ArrayList();
    /**
     * Filled in step with the spinner items after the leading "Select..." entry, so spinner
     * position p (p ≥ 1) holds matchedResults.get(p - 1).
     */
    List matchedResults = new ArrayList();
    ScanResult selectedResult = null;
    Button scanButton;
    Spinner channelSpinner;
    TextView statusText;
    /**
     * onDetach removes the what codes 1 to 4 from uiHandler and 10, 11 and 13 from eventHandler.
     */
    Handler uiHandler = new UiHandler(this);
    Handler eventHandler = new ScanEventHandler(this);
    private Button hiddenButton;
    protected boolean scanning;
    /**
     * This one instance is posted in onAttach and removed by reference in onDetach, so the field
     * must not be replaced in between.
     */
    Runnable pollTask = new PollRunnable(this);
    Button joinButton;
    TestContext sniffer;

    /**
     * Build the spinner items from the sniffer APs in the scan results, strongest first.
     */
    ArrayAdapter buildScanResultAdapter(List scanResults) {

        // Cleared first so entries from an earlier scan cannot fall out of step with the new
        // spinner items.
        matchedResults.clear();

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The placeholder takes position 0, which shifts every access point down by one position.
        adapter.add("Select...");

        if (scanResults != null && scanResults.size() != 0) {

            // Copies the results into an array so they can be sorted in place without changing the
            // caller's list.
            ScanResult[] sorted = new ScanResult[scanResults.size()];
            for (int i = 0; i < scanResults.size(); i++) {
                sorted[i] = (ScanResult) scanResults.get(i);
            }

            // Bubble sort by signal level, descending.
            for (int i = 0; i < sorted.length; i++) {
                // Each pass i carries the weakest remaining result to index length-1-i. Levels
                // -70, -40, -55 become -40, -55, -70. The strict comparison leaves equal levels in
                // their original order.
                for (int k = 0; k < sorted.length - 1 - i; k++) {
                    if (sorted[k].level < sorted[k + 1].level) {
                        ScanResult tmp = sorted[k];
                        sorted[k] = sorted[k + 1];
                        sorted[k + 1] = tmp;
                    }
                }
            }

            // Filtering runs after sorting, so sniffer access points reach the spinner strongest
            // first.
            for (int i = 0; i < sorted.length; i++) {
                if (WifiHelper.isSnifferSsid(sorted[i].SSID)) {
                    matchedResults.add(sorted[i]);
                    adapter.add(sorted[i].SSID + ">>" + sorted[i].BSSID);
                }
            }
            // A null or empty input skips the block and returns an adapter holding only
            // "Select...".
            return adapter;
        }
        return adapter;
    }

    /**
     * Join or leave the sniffer network.
     */
    void onButtonClick(View view) {

        if (view.getId() == IdRes.joinButton) {

            // Disabled before the worker starts, so a second tap cannot start another join or
            // leave while one is running.
            joinButton.setEnabled(false);

            // The choice depends only on the current SSID. On a sniffer SSID a LeaveRunnable runs,
            // otherwise a JoinRunnable runs, each on its own thread and not on the main thread.
            if (WifiHelper.isSnifferSsid(sniffer.getSsid())) {
                new Thread(new LeaveRunnable(this)).start();
            } else {
                new Thread(new JoinRunnable(this)).start();
            }
        }
    }

    /**
     * Update UI and information text of current sniffer status.
     */
    final void updateStatus(String progressText) {

        // rootView is null before the first onCreateView, so the call made from onAttach changes
        // nothing on screen.
        if (rootView != null) {
            // Check sniffer connection.
            if (WifiHelper.isSnifferSsid(sniffer.getSsid()) && sniffer.isConnected()) {

                // "Connected" needs both a sniffer SSID and sniffer.isConnected(); the IP is
                // formatted by NumberFormatter.formatIp.
                statusText.setText("Connected\nChannel:" + sniffer.getChannel() + "\nSniffer MAC:" + sniffer.getSnifferMac() + "\nIP:" + NumberFormatter.formatIp(sniffer.getIpAddress()));

                joinButton.setText("Leave");

            } else {

                joinButton.setText("Join");

                // On going.
                if (WifiHelper.isSnifferSsid(sniffer.getSsid()) && progressText != null) {
                    statusText.setText(progressText);
                } else if (matchedResults.size() > 0) {
                    statusText.setText("Sniffer disconnected");
                }
            }
        }
    }

    /**
     * Resume UI and tasks.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        sniffer = new TestContext(activity);

        wifiHelper = WifiHelper.getInstance();

        // When the current network is not a sniffer SSID, the context is marked disconnected
        // before refresh runs.
        if (!WifiHelper.isSnifferSsid(sniffer.getSsid())) {
            sniffer.setConnected(false);
        }


        // Register event broadcast receiver.
        sniffer.refresh();
        // Only these four actions are registered, so the receiver's branches for RSSI, network-ID
        // and supplicant-connection changes get nothing from this registration.
        scanFilter = new IntentFilter();
        scanReceiver = new WifiScanEventReceiver(eventHandler);
        scanFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        scanFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        scanFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        scanFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(scanReceiver, scanFilter);


        updateStatus(null);


        // Kick off task
        eventHandler.postDelayed(pollTask, 100);

        eventHandler.postDelayed(new StartupRunnable(this), 1000);
    }

    /**
     * Stop tasks.
     */
    @Override
    public void onDetach() {

        // This must run before super.onDetach while getActivity() still returns the activity; it
        // pairs with registerReceiver in onAttach.
        getActivity().unregisterReceiver(scanReceiver);

        scanReceiver = null;
        scanFilter = null;

        SnifferControl.capturing = false;
        SnifferControl.scanning = false;

        if (eventHandler != null) {
            eventHandler.removeCallbacks(pollTask);
        }

        SnifferControl.detachHandler(uiHandler);
        // These are the eventHandler codes cleared here; the receiver sends code 10 as what.
        eventHandler.removeMessages(10);
        eventHandler.removeMessages(11);
        eventHandler.removeMessages(13);

        uiHandler.removeMessages(4);
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(3);
        uiHandler.removeMessages(1);

        super.onDetach();
    }

    @Override
    public void onStop() {

        super.onStop();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Create view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutRes.cardInfo, container,
                false);

        hiddenButton = (Button) rootView.findViewById(IdRes.hiddenButton);
        // The hidden button is found but only hidden; it gets no listener.
        hiddenButton.setVisibility(View.GONE);

        joinButton = (Button) rootView.findViewById(IdRes.joinButton);
        joinButton.setOnClickListener(new JoinClickListener(this));


        scanButton = (Button) rootView.findViewById(IdRes.scanButton);

        // The scan button is optional in the layout, so its listener is attached only when the
        // view is found.
        if (scanButton != null) {
            scanButton.setOnClickListener(new ScanClickListener(this));
        }


        // Get infomation text UI.
        statusText = (TextView) rootView.findViewById(IdRes.statusText);

        channelSpinner = (Spinner) rootView.findViewById(IdRes.channelSpinner);
        channelSpinner.setOnItemSelectedListener(new ApSelectedListener(this));

        resultList = (ListView) rootView.findViewById(IdRes.cardInfoList);

        // Construct display list
        infoAdapter = new SimpleAdapter(this.getActivity(), infoItems,
                LayoutRes.cardInfoItem, new String[]{"cardInfoName", "cardInfoValue"}, new int[]{
                IdRes.cardInfoName, IdRes.cardInfoValue});

        // Set up list UI.
        resultList.setAdapter(infoAdapter);

        return rootView;
    }

}
