/*
 * Forwards Wi-Fi broadcasts to a Handler. Scan-result, RSSI and network-ID changes send a message
 * with what set to 10. Network, Wi-Fi state and supplicant changes send a message with arg1 set to
 * 11, arg2 set to the ordinal of the supplicant state and obj set to its name, read from
 * WifiManager connection info.
 */
package com.lorvavia.analyzerlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

/**
 * A receiver to catch state change events.
 */
public class WifiScanEventReceiver extends BroadcastReceiver {

    private Handler handler;

    public WifiScanEventReceiver(Handler handler) {
        super();

        this.handler = handler;
    }

    /**
     * Pass state change event back.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // The two action groups do not overlap, so one intent sends at most one message.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION
                .contentEquals(intent.getAction()) ||

                WifiManager.RSSI_CHANGED_ACTION
                        .contentEquals(intent.getAction()) ||

                WifiManager.NETWORK_IDS_CHANGED_ACTION
                        .contentEquals(intent.getAction())) {

            // obtainMessage sets this handler as the target; the message carries only its what
            // code.
            Message msg = handler.obtainMessage();

            msg.what = 10;

            handler.sendMessage(msg);
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION
                .contentEquals(intent.getAction())
                || WifiManager.WIFI_STATE_CHANGED_ACTION
                .contentEquals(intent.getAction())
                || WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
                .contentEquals(intent.getAction())
                ||
                WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION
                        .contentEquals(intent.getAction())) {

            Message msg = handler.obtainMessage();
            // The supplicant state is read from the current connection info rather than from the
            // intent extras.
            WifiManager wifiMgr = (WifiManager) context
                    .getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);

            // When no connection info is available, the event is dropped and no message is sent.
            if (wifiMgr.getConnectionInfo() != null) {

                final SupplicantState supp = wifiMgr.getConnectionInfo().getSupplicantState();

                msg.arg1 = 11;
                // The ordinal supports numeric comparison and the name serves as readable text for
                // the same SupplicantState.
                msg.arg2 = supp.ordinal();
                msg.obj = supp.name();

                handler.sendMessage(msg);
            }

        }

    }

}
