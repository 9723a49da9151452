/*
 * Base for the screens that show sniffer data. onResume clears paused, works out whether the phone
 * is on the sniffer network, attaches the handler to SnifferControl, starts the shared capture if
 * connected, and posts one reload; onPause undoes these steps. Subclasses override reloadSites and
 * call super, so pending reloads are dropped and connected is refreshed.
 */
package com.lorvavia.analyzerlib;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.core.TestContext;
import com.lorvavia.util.WifiHelper;

/**
 * A screen of the sniffer's data: it captures while shown and reloads when the device reports.
 */
public class SitesFragment extends Fragment {

	protected boolean connected;
	protected boolean paused;
	int channel;
	String targetMac;
	/**
	 * True only if this instance started the capture, so each startCapture gets exactly one
	 * stopCapture and the shared user count stays balanced.
	 */
	private boolean capturing;
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Code 3 is SnifferControl's new-data signal; a message that arrives after pausing is
			// dropped.
			if (msg.what == 3 && !paused)
				reloadSites();
		}
	};

	protected void updateState() {
		TestContext t = new TestContext(getActivity());
		// Needs both the sniffer SSID and the static flag that is set when the device answered.
		connected = WifiHelper.isSnifferSsid(t.getSsid()) && t.isConnected();
	}

	// Drops pending refreshes, so only the caller's re-post stays
	protected void reloadSites() {
		handler.removeCallbacksAndMessages(null);
		updateState();
	}

	protected void loadStations(String bss) {
	}

	void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		SnifferControl.loadAddress(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		setPaused(false);
		updateState();
		// Attached before startCapture so the first poll's code 3 reaches this screen.
		SnifferControl.attachHandler(handler);
		if (connected) {
			capturing = true;
			SnifferControl.startCapture();
		}
		handler.post(new RefreshRunnable(this));
	}

	@Override
	public void onPause() {
		setPaused(true);
		SnifferControl.detachHandler(handler);
		// Removes a RefreshRunnable or code 3 that is still queued, so neither reloads a paused
		// screen.
		handler.removeCallbacksAndMessages(null);
		if (capturing) {
			capturing = false;
			SnifferControl.stopCapture();
		}
		super.onPause();
	}
}
