/*
 * Feeds supplicant and network-state intents to a WifiEventReceiver under Robolectric and checks
 * the messages it posts to a handler on the main looper. Two supplicant changes, 30 ms apart, must
 * yield two messages: ASSOCIATING with a zero duration, and COMPLETED with a duration of at least
 * 30 ms that matches the receiver's own getter. Two identical CONNECTED broadcasts must then add
 * only one message.
 */
package com.lorvavia.testerlib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.TestHost;
import com.lorvavia.testerlib.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiEventReceiverTest {

	@Test
	public void supplicantStatesBecomeStateMessagesWithDurations() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<Message> messages = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The handler recycles the message after handleMessage returns, so a copy is kept
				// for the checks.
				messages.add(Message.obtain(msg));
			}
		};
		WifiEventReceiver receiver = new WifiEventReceiver(handler);
		receiver.reset();
		receiver.onReceive(app, supplicant(SupplicantState.ASSOCIATING));
		// Makes the COMPLETED duration at least 30 ms, which the assertion below relies on.
		Thread.sleep(30);
		receiver.onReceive(app, supplicant(SupplicantState.COMPLETED));
		// The handler on the main looper only receives the posted messages when that looper runs,
		// so all checks come after this call.
		TestHost.idle();

		assertEquals(2, messages.size());
		for (Message m : messages) {
			assertEquals(5, m.what);
			assertEquals(11, m.arg1);
		}
		assertEquals(StringIds.stateAssociating, messages.get(0).arg2);
		assertEquals(app.getString(StringIds.associatingDurationLabel) + "0 ms\n"
				+ app.getString(StringIds.stateAssociating), messages.get(0).obj.toString());
		String completed = messages.get(1).obj.toString();
		String label = app.getString(StringIds.completedDurationLabel);
		assertTrue(completed, completed.startsWith(label));
		assertTrue(completed.endsWith(" ms\n" + app.getString(StringIds.stateCompleted)));
		// Text is label, number, " ms\n", state: for "<label>42 ms\n..." the substring between the
		// label's end and the first " ms" is "42".
		long ms = Long.parseLong(completed.substring(label.length(), completed.indexOf(" ms")));
		assertTrue(ms >= 30 && ms == receiver.getAssociateDuration());

		// CONNECTED comes again while connected: only the first measures the time since COMPLETED
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
		receiver.onReceive(app, connected);
		receiver.onReceive(app, connected);
		TestHost.idle();
		// Two before plus one here: the repeated CONNECTED adds nothing.
		assertEquals(3, messages.size());
		assertTrue(receiver.isConnected() && receiver.getConnectingStart() < 1000);
	}

	private static Intent supplicant(SupplicantState state) {
		// The cast picks the Parcelable overload of putExtra for the state.
		return new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra("newState", (android.os.Parcelable) state);
	}
}
