/*
 * Robolectric tests of the sniffer-analyzer screens against a SnifferDevice that serves the
 * entries of a resource file on loopback. Before each test the device is started and the analyzer
 * is marked not connected. openSettings fakes the Wi-Fi scan, saves the address through the
 * settings screen and waits for the sniffer list. onSniffer fakes the phone joining a sniffer
 * network, and homeWithSites marks the analyzer connected and hosts HomeFragment until two sites
 * appear. The tests then drive joins, leaves, site detail and station lists, polling with
 * TestHost.idleUntil until the screens show the device's answers.
 */
package com.lorvavia.analyzerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvavia.TestHost;
import com.lorvavia.core.TestContext;
import com.lorvavia.util.NetworkUtils;
import com.lorvavia.wifimapperfree.R;
import com.lorvavia.wifimapperfree.wlan.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	/**
	 * The tests read and change the capturing, channel, target and sites fields of this device
	 * directly.
	 */
	private SnifferDevice device;
	private String address;
	/**
	 * Set only by homeWithSites; stopAll removes the hosted fragment while the device is still
	 * running.
	 */
	private Activity host;
	/**
	 * Set by openSettings; a test that ends the screen itself sets it back to null, so stopAll
	 * does not destroy it a second time.
	 */
	private ActivityController<VusSettingDialog> settings;

	@Before
	public void startDevice() throws Exception {
		device = new SnifferDevice(new File("src/test/resources/sniffer-data.txt"));
		// start is given 0, and the number it returns becomes the port in the analyzer address.
		address = "127.0.0.1:" + device.start(0);
		// Each test starts with the analyzer marked not connected; homeWithSites switches it on.
		new TestContext(app).setConnected(false);
	}

	@After
	public void stopAll() throws Exception {
		// commitNow removes the fragment synchronously, so its teardown is over before device.stop
		// below.
		if (host != null)
			host.getFragmentManager().beginTransaction()
					.remove(host.getFragmentManager().findFragmentById(TestHost.CONTAINER)).commitNow();
		if (settings != null)
			settings.pause().stop().destroy();
		device.stop();
	}

	@Test
	public void settingsScreenScansAndJoinsTheSniffer() throws Exception {
		// With two sniffers, the scan holds Office Net, VUS-A and VUS-B. The spinner shows three
		// rows, and row 1 is VUS-B even though VUS-A was scanned first.
		VusSettingDialog screen = openSettings(address, 2);
		Spinner spinner = (Spinner) screen.findViewById(IdRes.channelSpinner);
		assertEquals(3, spinner.getCount());
		assertTrue(spinner.getItemAtPosition(1).toString().startsWith("VUS-B>>"));
		spinner.setSelection(2);
		TestHost.idle();
		ListView info = (ListView) screen.findViewById(IdRes.cardInfoList);
		// Picking spinner row 2 fills the card info list with five rows.
		assertEquals(5, info.getCount());

		screen.findViewById(IdRes.joinButton).performClick();
		// The Wi-Fi shadow now reports VUS-A as connected, as the system would after the join
		// click.
		onSniffer("VUS-A");
		TextView status = (TextView) screen.findViewById(IdRes.statusText);
		TestHost.idleUntil(() -> status.getText().toString().startsWith("Connected"), 5000);
		// The status text shows channel 6 (VUS-A's 2437 MHz), the sniffer's BSSID and the phone
		// address set in onSniffer.
		assertEquals("Connected\nChannel:6\nSniffer MAC:02:00:00:00:00:0a\nIP:192.168.4.2", status.getText().toString());
		assertEquals("Leave", ((Button) screen.findViewById(IdRes.joinButton)).getText().toString());
		// The join saved VUS-A as a configured network, with the SSID in quotes as
		// WifiConfiguration stores it.
		assertEquals("\"VUS-A\"", wifi.getConfiguredNetworks().get(0).SSID);
		assertTrue(NetworkUtils.isConnected(new TestContext(app).getAnalyzerInfo()));
	}

	@Test
	public void deviceThatDoesNotAnswerLeavesTheSnifferNotConnected() throws Exception {
		// Stopping the device first means nothing answers at the analyzer address.
		device.stop();
		VusSettingDialog screen = openSettings(address, 2);
		screen.findViewById(IdRes.joinButton).performClick();
		onSniffer("VUS-B");
		Button join = (Button) screen.findViewById(IdRes.joinButton);
		// The join button becomes enabled again once the attempt gives up, so the wait is on that
		// rather than on the status text.
		TestHost.idleUntil(() -> join.isEnabled(), 5000);
		// The toast names the address; the screen, the stored state and the button label all stay
		// at not connected.
		assertEquals("No answer from " + address, ShadowToast.getTextOfLatestToast());
		assertFalse(((TextView) screen.findViewById(IdRes.statusText)).getText().toString().startsWith("Connected"));
		assertFalse(new TestContext(app).isConnected());
		assertEquals("Join", join.getText().toString());
	}

	@Test
	public void homeListsTheDeviceSites() throws Exception {
		// Rows come from the device's site entries: row 0 is Office Net, and row 1 is on channel
		// 11. Opening Home also starts capturing on the device.
		ListView sites = homeWithSites();
		assertEquals("Office Net", row(sites, 0, IdRes.siteSsid));
		assertEquals("00:11:22:33:44:55", row(sites, 0, IdRes.siteBssid));
		assertEquals("11", row(sites, 1, IdRes.siteChannel));
		assertTrue(device.capturing);
	}

	@Test
	public void siteDetailSetsChannelAndTargetAndListsItsStations() throws Exception {
		ListView sites = homeWithSites();
		// Tapping row 0 replaces Home in the container with the detail for that site.
		sites.performItemClick(sites.getAdapter().getView(0, null, sites), 0, 0);
		TestHost.idle();
		Fragment detail = host.getFragmentManager().findFragmentById(TestHost.CONTAINER);
		assertTrue(detail instanceof PerBssDetailFragment);
		TextView count = (TextView) detail.getView().findViewById(IdRes.staCount);
		// The channel is sent after the capture starts, so the stations may be listed first
		TestHost.idleUntil(() -> count.getText().toString().equals("STAs:  2") && device.channel == 6, 5000);
		assertEquals("Office Net (00:11:22:33:44:55)@CH 6",
				((TextView) detail.getView().findViewById(IdRes.bssTitle)).getText().toString());
		ListView stations = (ListView) detail.getView().findViewById(IdRes.staList);
		// Only the stations of this site are listed, in this order.
		assertEquals(Arrays.asList("aa:bb:cc:00:00:01", "aa:bb:cc:00:00:02"), column(stations, IdRes.staMac));
		assertEquals(6, device.channel);
		// The target is the BSSID with the colons removed: 00:11:22:33:44:55 becomes 001122334455.
		assertEquals("001122334455", device.target);
		assertTrue(device.capturing);
	}

	@Test
	public void allStationsListsBothPassesInTheChosenOrder() throws Exception {
		homeWithSites();
		// The all-stations button puts a station list into the container in place of Home.
		host.findViewById(IdRes.allStaButton).performClick();
		TestHost.idle();
		View view = host.getFragmentManager().findFragmentById(TestHost.CONTAINER).getView();
		ListView stations = (ListView) view.findViewById(IdRes.staList);
		TestHost.idleUntil(() -> stations.getCount() == 4, 5000);
		// Probing stations join the associated ones; the all-zero entry stays out
		assertEquals(Arrays.asList("aa:bb:cc:00:00:01", "aa:bb:cc:00:00:02", "aa:bb:cc:00:00:03",
				"aa:bb:cc:00:00:04"), column(stations, IdRes.staMac));

		((Spinner) view.findViewById(IdRes.staFilterSpinner)).setSelection(2);
		// Filter row 2 gives a strongest-first order (-48 before -80); the wait watches row 0
		// until the reorder shows.
		TestHost.idleUntil(() -> row(stations, 0, IdRes.staRssi).equals("-48"), 5000);
		assertEquals(Arrays.asList("-48", "-60", "-71", "-80"), column(stations, IdRes.staRssi));
		// The IP column follows the same order, and the last two stations show an empty IP.
		assertEquals(Arrays.asList("192.168.1.20", "192.168.2.7", "", ""), column(stations, IdRes.staIp));
	}

	@Test
	public void leaveWithOneSnifferInRangeShowsDisconnected() throws Exception {
		// With one sniffer, only Office Net and VUS-A are scanned.
		VusSettingDialog screen = openSettings(address, 1);
		Button join = (Button) screen.findViewById(IdRes.joinButton);
		join.performClick();
		onSniffer("VUS-A");
		TestHost.idleUntil(() -> join.getText().toString().equals("Leave"), 5000);
		// The second click, on the button now labelled Leave, leaves the sniffer.
		join.performClick();
		TestHost.idleUntil(() -> join.getText().toString().equals("Join"), 5000);
		assertEquals("Sniffer disconnected", ((TextView) screen.findViewById(IdRes.statusText)).getText().toString());
	}

	@Test
	public void homeKeepsRefreshingAfterAJoinFromTheMenu() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((ListView) main.get().findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		TestHost.idle();
		// With no sniffer joined, drawer item 1 gives the not-connected toast.
		assertEquals(app.getString(StringRes.snifferNotConnected), ShadowToast.getTextOfLatestToast());
		// Home is paused, as it would be with the settings screen opened on top of it.
		main.pause();
		VusSettingDialog screen = openSettings(address, 2);
		screen.findViewById(IdRes.joinButton).performClick();
		onSniffer("VUS-A");
		TextView status = (TextView) screen.findViewById(IdRes.statusText);
		TestHost.idleUntil(() -> status.getText().toString().startsWith("Connected"), 5000);
		// Back: Android resumes Home before it detaches the settings screen
		settings.pause();
		// Home resumes while settings is only paused; this order is the case in which Home must
		// keep refreshing.
		main.resume();
		settings.stop().destroy();
		// Already destroyed here, so stopAll must skip it.
		settings = null;
		ListView sites = (ListView) main.get().findViewById(IdRes.siteList);
		TestHost.idleUntil(() -> sites.getCount() == 2, 5000);
		// A site added on the device side has to reach the list with no further input, which shows
		// Home is still polling after the resume.
		device.sites.add("SITE 00:11:22:33:44:77 1 Lab");
		TestHost.idleUntil(() -> sites.getCount() == 3, 5000);
		// Main is torn down here because stopAll only handles host and settings.
		main.pause().stop().destroy();
	}

	private VusSettingDialog openSettings(String hostPort, int sniffers) {
		// The scan always starts with Office Net and keeps the first sniffers entries after it: 1
		// gives VUS-A only, and 2 gives both.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Office Net", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -30, 2437),
				ShadowScanResult.newInstance("VUS-A", "02:00:00:00:00:0a", "[ESS]", -70, 2437),
				ShadowScanResult.newInstance("VUS-B", "02:00:00:00:00:0b", "[ESS]", -50, 2462)).subList(0, 1 + sniffers));
		settings = Robolectric.buildActivity(VusSettingDialog.class).setup();
		VusSettingDialog screen = settings.get();
		((EditText) screen.findViewById(IdRes.analyzerAddress)).setText(" " + hostPort + " ");
		// The address was typed with spaces around it; the next line checks that Save stores it
		// trimmed.
		screen.findViewById(IdRes.saveButton).performClick();
		assertEquals(hostPort, PreferenceManager.getDefaultSharedPreferences(app).getString("analyzer_address", null));
		// The start-up scan lists the sniffers
		Spinner spinner = (Spinner) screen.findViewById(IdRes.channelSpinner);
		// Ready once there is a row beyond row 0 and the scan button is enabled again.
		TestHost.idleUntil(() -> spinner.getCount() > 1 && screen.findViewById(IdRes.scanButton).isEnabled(), 5000);
		return screen;
	}

	/** The phone joins the sniffer's open network, as the system would after enableNetwork. */
	private void onSniffer(String ssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		ShadowWifiInfo shadow = shadowOf(info);
		shadow.setSSID(ssid);
		// Any SSID other than VUS-A gets VUS-B's BSSID.
		shadow.setBSSID("VUS-A".equals(ssid) ? "02:00:00:00:00:0a" : "02:00:00:00:00:0b");
		// The frequency stays 2437 MHz whichever SSID is given.
		shadow.setFrequency(2437);
		shadow.setInetAddress(InetAddress.getByName("192.168.4.2"));
		shadow.setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private ListView homeWithSites() throws Exception {
		// commit writes synchronously, so HomeFragment finds the address as soon as it starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("analyzer_address", address).commit();
		onSniffer("VUS-A");
		new TestContext(app).setConnected(true);
		host = TestHost.host(new HomeFragment());
		ListView sites = (ListView) host.findViewById(IdRes.siteList);
		TestHost.idleUntil(() -> sites.getCount() == 2 && device.capturing, 5000);
		return sites;
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh view of the row through the adapter, so rows that are not on screen can
		// be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static List<String> column(ListView list, int id) {
		// Collects one column from every row, in list order.
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			values.add(row(list, i, id));
		return values;
	}
}
