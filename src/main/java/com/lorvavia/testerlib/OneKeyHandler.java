/*
 * Drives a one-key run of a test plan's items on the main thread: each message 1 finds the next
 * item that yields a test, builds its fragment with a filled prop and shows it, and message 2 ends
 * the run. Position lives in OneKeyTestFragment's static currentItem and currentCount. The running
 * and advance flags tell whether the last shown test finished or was left with Back; this class
 * only clears advance, so whatever ends a test normally must set it before message 1 arrives, or
 * the list is treated as a cancel.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.prop.vos.ApProp;
import com.lorvavia.prop.vos.FtpProp;
import com.lorvavia.prop.vos.HttpProp;
import com.lorvavia.prop.vos.PingProp;
import com.lorvavia.prop.vos.WebAuthProp;
import com.lorvavia.testplan.TestPlanStore;
import com.lorvavia.util.TestManager;

import java.io.Serializable;

/**
 * Message 1: the item list shows, so the next item's test opens (or, when Back ended a test, the
 * run is cancelled). Message 2: the run is over.
 */
class OneKeyHandler extends Handler {
	private final OneKeyTestFragment f;
	/**
	 * running says a test has been shown; advance says it finished; stopped blocks every later
	 * message 1.
	 */
	boolean running, advance, stopped;

	OneKeyHandler(OneKeyTestFragment f) {
		super(Looper.getMainLooper());
		this.f = f;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			stopped = true;
			// Drops any queued message 1 so no test opens after the run ends.
			removeCallbacksAndMessages(null);
			return;
		}
		// getFragmentManager is used below, which needs the fragment attached to its activity.
		if (msg.what != 1 || stopped || !f.isAdded())
			return;
		if (running && !advance) {
			// Back took the test away before it ended: a cancel list ends the run
			Fragment cancel = new TestItemListFragment(f);
			Bundle args = new Bundle();
			args.putString("TPFILENAME", OneKeyTestFragment.testPlanFile);
			args.putInt("key_test_control", 275);
			cancel.setArguments(args);
			f.getFragmentManager().beginTransaction().replace(R.id.fragment_container, cancel).addToBackStack(null).commit();
			return;
		}
		running = true;
		advance = false;
		Fragment test;
		// Skips items that give no test: with 3 items, currentItem 3 yields null, so currentCount
		// goes up and currentItem resets to 0; once currentCount equals totalCount, the run
		// finishes.
		while ((test = nextTest()) == null) {
			if (OneKeyTestFragment.currentItem < f.itemTypes.length) {
				OneKeyTestFragment.currentItem++;
			} else if (OneKeyTestFragment.currentCount < OneKeyTestFragment.totalCount) {
				OneKeyTestFragment.currentCount++;
				OneKeyTestFragment.currentItem = 0;
			} else {
				// Shows full progress before the stop message is queued.
				f.countText.setText(OneKeyTestFragment.totalCount + "/" + OneKeyTestFragment.totalCount);
				f.progressBar.setMax(1);
				f.progressBar.setProgress(1);
				sendEmptyMessage(2);
				return;
			}
		}
		// The label shows currentCount minus one, e.g. currentCount 2 of totalCount 3 shows 1/3.
		f.countText.setText((OneKeyTestFragment.currentCount - 1) + "/" + OneKeyTestFragment.totalCount);
		f.progressBar.setMax(f.itemTypes.length);
		// The bar counts items within the current round.
		f.progressBar.setProgress(OneKeyTestFragment.currentItem);
		f.getFragmentManager().beginTransaction().replace(R.id.fragment_container, test).addToBackStack(null).commit();
	}

	/** The current item's test screen with its prop, or null for BaseConfig, an unknown type or the end. */
	private Fragment nextTest() {
		int i = OneKeyTestFragment.currentItem;
		if (i >= f.itemTypes.length)
			return null;
		String type = f.itemTypes[i];
		// Value order per type: AP ssid, count; WEB user, password, count; PING url, count; HTTP
		// url, count; FTP reads indexes 0 to 2 and 4 to 7.
		String[] v = new TestPlanStore().readItemValues(OneKeyTestFragment.testPlanFile, type, f.itemParams[i]);
		Fragment test;
		Serializable prop;
		if (type.equals("AP")) {
			// AP and PING props come from the fragment's settings, the others from TestManager;
			// the returned prop's fields are set directly.
			ApProp p = f.settings.getApProp();
			p.apSSID = v[0];
			// Integer.valueOf throws NumberFormatException on a non-numeric count, which is not
			// caught here.
			p.count = Integer.valueOf(v[1]);
			test = new PeapTestFragment();
			prop = p;
		} else if (type.equals("WEB")) {
			WebAuthProp p = TestManager.getWebAuthProp();
			p.username = v[0];
			p.password = v[1];
			p.count = Integer.valueOf(v[2]);
			test = new AuthTestFragment();
			prop = p;
		} else if (type.equals("PING")) {
			PingProp p = f.settings.getPingProp();
			p.url = v[0];
			p.count = Integer.valueOf(v[1]);
			test = new PingTestFragment();
			prop = p;
		} else if (type.equals("HTTP")) {
			HttpProp p = TestManager.getHttpProp();
			p.indexUrl = v[0];
			p.count = Integer.valueOf(v[1]);
			test = new HttpTestFragment();
			prop = p;
		} else if (type.equals("FTPU") || type.equals("FTPD")) {
			FtpProp p = TestManager.getFtpProp();
			p.ftpUser = v[0];
			p.ftpPassword = v[1];
			p.ftpPort = Integer.valueOf(v[2]);
			// One direction an item: the other's count is 0
			p.ftpUpCount = type.equals("FTPU") ? Integer.valueOf(v[4]) : 0;
			p.ftpDownCount = type.equals("FTPD") ? Integer.valueOf(v[4]) : 0;
			p.uploadFilePath = v[5];
			p.downloadFilePath = v[6];
			p.ftpAddress = v[7];
			test = new FtpTestFragment();
			prop = p;
		} else {
			return null;
		}
		Bundle args = new Bundle();
		// Both keys go to every built test; the prop's type matches the fragment chosen above.
		args.putBoolean("IS_ONEKEY_TEST", true);
		args.putSerializable("ONEKEY_TEST_PROP", prop);
		test.setArguments(args);
		return test;
	}
}
