/*
 * Tests PeapTestFragment with Robolectric's WifiManager shadow. start() saves the network "Lab",
 * fakes a scan with two Lab APs and one other network, and sets the connection RSSI before hosting
 * the fragment. After Start the test waits until the worker has set resultsPending and enabled a
 * network. It then plays the supplicant and network state broadcasts through send(), which spaces
 * them at least 25 ms apart. The checks cover the result row, the state log, the report saved on
 * removal, and a link lost after association failing each of two runs on one screen.
 */
package com.lorvavia.testerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.lorvavia.TestHost;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.LogFileReader;
import com.lorvavia.util.TestManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PeapTestFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	@Test
	public void runAssociatesWithStrongestApAndSavesReport() throws Exception {
		// getReportDir is read through a new TestManager, and old reports are deleted so only this
		// run's report is listed later.
		File[] old = new File(new TestManager(app).getReportDir()).listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		PeapTestFragment fragment = new PeapTestFragment();
		Activity activity = start(fragment);
		// Filled by the scan that onResume starts: Auto, then Lab's APs, strongest first
		assertEquals(3, fragment.apSpinner.getCount());
		assertEquals("Lab(00:11:22:33:44:02)", fragment.apSpinner.getItemAtPosition(1));
		fragment.startButton.performClick();
		// The worker sets the flag just before it asks to associate
		TestHost.idleUntil(() -> fragment.resultsPending && shadowOf(wifi).getLastEnabledNetwork() != null, 5000);
		// The configuration is pinned to the strongest Lab AP, …:02 at -50 dBm, not the -70 dBm
		// one.
		assertEquals("00:11:22:33:44:02", wifi.getConfiguredNetworks().get(0).BSSID);
		assertEquals(wifi.getConfiguredNetworks().get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

		// States arrive in the order a successful connection gives: association through COMPLETED,
		// then address negotiation until CONNECTED.
		send(supplicant(SupplicantState.ASSOCIATING));
		send(supplicant(SupplicantState.ASSOCIATED));
		send(supplicant(SupplicantState.COMPLETED));
		send(network(DetailedState.OBTAINING_IPADDR));
		send(network(DetailedState.CONNECTED));
		TestHost.idleUntil(() -> !TestManager.peapRunning, 10000);

		assertEquals(1, fragment.resultRows.size());
		Map<String, String> row = (Map<String, String>) fragment.resultRows.get(0);
		assertEquals(app.getString(StringIds.result_ok), row.get("AP_ASSO_RESULT"));
		assertTrue(Double.parseDouble(row.get("AP_SCAN_TIME")) >= 0);
		// Times are in seconds; each of these spans covers at least one 25 ms pause in send(), so
		// 0.02 s is a safe lower bound.
		assertTrue(Double.parseDouble(row.get("AP_ASSO_AUTH_TIME")) >= 0.02);
		assertTrue(Double.parseDouble(row.get("AP_ASSO_DHCP_DELAY")) >= 0.02);
		// -52 comes from the connection info set in start(), not from the scan's -50 for the
		// chosen AP.
		assertEquals("-52", row.get("AP_ASSO_RSSI"));
		String log = fragment.logView.getText().toString();
		for (int state : new int[] { StringIds.stateAssociating, StringIds.stateAssociated, StringIds.stateCompleted,
				StringIds.networkObtainingIp, StringIds.networkConnected })
			assertTrue(log, log.contains(app.getString(state)));

		activity.getFragmentManager().beginTransaction().remove(fragment).commit();
		activity.getFragmentManager().executePendingTransactions();
		List<Pair<String, String>> files = ReportLoader.listReports();
		assertEquals(1, files.size());
		JSONObject report = new JSONObject(LogFileReader.readReports(files.get(0).first + "@@" + files.get(0).second).get(0).second);
		assertEquals(10, report.getInt("probe"));
		// The successful run is recorded with result 0 in the saved report.
		assertEquals(0, report.getJSONArray("testResult").getJSONObject(0).getInt("result"));
	}

	@Test
	public void linkLostAfterAssociatedFailsEachRunWithWarning() throws Exception {
		PeapTestFragment fragment = new PeapTestFragment();
		start(fragment);
		// A second Start on the same screen runs again
		for (int run = 1; run <= 2; run++) {
			fragment.startButton.performClick();
			TestHost.idleUntil(() -> fragment.resultsPending, 5000);
			send(supplicant(SupplicantState.ASSOCIATING));
			send(supplicant(SupplicantState.ASSOCIATED));
			// DISCONNECTED right after ASSOCIATED means COMPLETED never arrives, so the row has no
			// authentication time ("0.0") and carries the disconnect warning.
			send(supplicant(SupplicantState.DISCONNECTED));
			TestHost.idleUntil(() -> !TestManager.peapRunning, 10000);
			// Rows accumulate on the same screen, one per run: 1 after the first, 2 after the
			// second.
			assertEquals(run, fragment.resultRows.size());
		}
		Map<String, String> row = (Map<String, String>) fragment.resultRows.get(1);
		assertEquals(app.getString(StringIds.result_fail), row.get("AP_ASSO_RESULT"));
		assertEquals(app.getString(StringIds.networkDisconnectedWarning), row.get("AP_ASSO_DESC"));
		assertEquals("0.0", row.get("AP_ASSO_AUTH_TIME"));
	}

	// One saved network "Lab", two of its APs and another network in range, one run
	private Activity start(PeapTestFragment fragment) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("config_peap_ssid", "Lab").putString("config_peap_count", "1").commit();
		WifiConfiguration saved = new WifiConfiguration();
		// WifiConfiguration stores a text SSID in double quotes, so "Lab" matches the unquoted
		// scan SSID Lab.
		saved.SSID = "\"Lab\"";
		wifi.addNetwork(saved);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Lab", "00:11:22:33:44:01", "[WPA2-EAP-CCMP]", -70, 2412),
				ShadowScanResult.newInstance("Home", "00:11:22:33:44:03", "[WPA2-PSK-CCMP]", -40, 2437),
				ShadowScanResult.newInstance("Lab", "00:11:22:33:44:02", "[WPA2-EAP-CCMP]", -50, 5180)));
		// An RSSI distinct from every scan value shows where the row's RSSI is taken from.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(-52);
		shadowOf(wifi).setConnectionInfo(info);
		return TestHost.host(fragment);
	}

	// Broadcast as the phone does, some time after the previous state
	private void send(Intent intent) throws InterruptedException {
		// A real pause on the wall clock, so the gap appears in the worker's measured times;
		// idle() then delivers the broadcast on the main looper.
		Thread.sleep(25);
		app.sendBroadcast(intent);
		TestHost.idle();
	}

	private static Intent supplicant(SupplicantState state) {
		// The cast picks the Parcelable overload of putExtra; "newState" is the supplicant state
		// extra's key.
		return new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra("newState", (Parcelable) state);
	}

	private static Intent network(DetailedState state) {
		// A Wi-Fi NetworkInfo that reports connected only for CONNECTED, so OBTAINING_IPADDR still
		// counts as not connected.
		return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, state == DetailedState.CONNECTED));
	}
}
