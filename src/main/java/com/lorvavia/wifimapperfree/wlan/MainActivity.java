/*
 * Hosts the app's single screen: a navigation drawer whose entries each put one tool fragment into
 * the content frame, plus the action bar menu actions. selectItem empties the fragment back stack,
 * installs the chosen fragment under a tag, and then syncs the drawer check mark, title and icon
 * to the same position. onCallback acts only while the fragment tagged "mapper" is shown. Its
 * "new" path starts a floor activity whose result, in onActivityResult, opens
 * CoverTestZoomActivity with the returned file path. The drawer_list string array and drawerIcons
 * are read by the same index, so they must stay in the same order.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import com.lorvavia.dialog.AboutDialog;
import com.lorvavia.analyzerlib.HomeFragment;
import com.lorvavia.analyzerlib.VusSettingDialog;
import com.lorvavia.core.TestContext;
import com.lorvavia.mapper.CoverFloorActivity;
import com.lorvavia.mapper.CoverProjectListFragment;
import com.lorvavia.testerlib.HttpTestFragment;
import com.lorvavia.testerlib.PeapTestFragment;
import com.lorvavia.testerlib.PingTestFragment;
import com.lorvavia.testerlib.TesterSettingsActivity;
import com.lorvavia.util.Callbacks;
import com.lorvavia.util.NetworkUtils;
import com.lorvavia.util.TestManager;
import com.lorvavia.wifimapperfree.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity implements Callbacks {

	/**
	 * Every use of the drawer layout and of drawerToggle is guarded by a null check on this field,
	 * so the screen also works with a layout that has no drawer_layout view.
	 */
	private DrawerLayout drawerLayout;
	ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;

	CharSequence appTitle;
	CharSequence currentTitle;
	private String[] drawerTitles;
	int actionBarIcon;
	/**
	 * Indexed by drawer position. buildDrawerItems reads one entry per title, so the drawer_list
	 * array must not have more than these six entries.
	 */
	final int drawerIcons[] = { R.drawable.ic_item_mapper,
			R.drawable.ic_item_analyzer, R.drawable.ic_item_asso,
			R.drawable.ic_item_ping, R.drawable.ic_item_http,
			R.drawable.ic_item_ftp };

	private DrawerItemClickListener drawerClickListener;

	private TestContext connectionManager;
	/**
	 * Time of the last back press at the root of the back stack, in milliseconds. onBackPressed
	 * uses it for the double-press exit window.
	 */
	private long lastBackPressTime;

	/**
	 * Builds one map per drawer title. Its keys "item_image" and "item_text" must match the
	 * from-array given to the SimpleAdapter in onCreate.
	 */
	private ArrayList buildDrawerItems() {
		ArrayList list = new ArrayList();
		HashMap map;
		list.clear();
		map = new HashMap();
		String navMenuTitles[] = getResources().getStringArray(
				R.array.drawer_list);
		for (int i = 0; i < navMenuTitles.length; i++) {
			map = new HashMap();
			map.put("item_image", drawerIcons[i]);
			map.put("item_text", navMenuTitles[i]);
			list.add(map);
		}
		return list;
	}

	final void setActionBarIcon(int iconRes) {
		actionBarIcon = iconRes;
		getActionBar().setIcon(actionBarIcon);
	}

	/**
	 * Positions 0 to 4 install a tool fragment and -1 opens the help page in a viewer app. Any
	 * other value commits an empty transaction and only updates the drawer.
	 */
	final void selectItem(int position) {
		FragmentManager fmg = getFragmentManager();
		// Pops every back stack entry synchronously, so the new fragment replaces a root state and
		// back presses then reach the double-press exit.
		while (fmg.popBackStackImmediate())
			;

		FragmentTransaction fmgTrans = fmg.beginTransaction();
		Bundle testArgs = new Bundle();
		// Passed to the three tester fragments so they run as standalone tests.
		testArgs.putBoolean("IS_ONEKEY_TEST", false);

		switch (position) {
		case 0:// cover
			Fragment coverProjectListFragment = new CoverProjectListFragment();
			// onCallback compares against this tag, so renaming it disables mapper callbacks.
			fmgTrans.replace(R.id.content_frame, coverProjectListFragment,
					"mapper");
			break;
		case 1:// analyzer
			Fragment analyzerListFragment = new HomeFragment();
			fmgTrans.replace(R.id.content_frame, analyzerListFragment, "wifilist");
			break;
		case 2:// PEAP
			Fragment peapFragment = new PeapTestFragment();
			peapFragment.setArguments(testArgs);
			fmgTrans.replace(R.id.content_frame, peapFragment, "wifijoin");
			break;
		case 3:// PING
			Fragment pingFragment = new PingTestFragment();
			pingFragment.setArguments(testArgs);
			fmgTrans.replace(R.id.content_frame, pingFragment, "ping");
			break;
		case 4:// HTTP
			Fragment httpFragment = new HttpTestFragment();
			httpFragment.setArguments(testArgs);
			fmgTrans.replace(R.id.content_frame, httpFragment, "http");
			break;

		case -1:// help
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.wifitools.example/helpindex"));
			startActivity(intent);
			break;
		default:
			break;
		}

		// Commit
		fmgTrans.commit();

		// The help entry (-1) is skipped here because a negative index would fail on drawerTitles
		// and drawerIcons; title, icon and check state stay as they were.
		if (position >= 0) {
			drawerList.setItemChecked(position, true);
			setTitle(drawerTitles[position]);
			setActionBarIcon(drawerIcons[position]);
		}

		// Close the drawer
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerList);
		}

	}

	@Override
	public final void onCallback(Bundle result, int resultCode) {
		FragmentManager fmg = getFragmentManager();
		// Callbacks are handled only while the mapper fragment fills the content frame, and
		// results from other tools are ignored.
		if (fmg.findFragmentById(R.id.content_frame).getTag()
				.equalsIgnoreCase("mapper")) {
			String mode = result.getString("CALL_BACK_TAG");
			if (mode != null) {
				// A resultCode above 1 shows the About dialog whatever the mode string says,
				// because it is tested before the mode checks.
				if (resultCode > 1) {
					new AboutDialog(MainActivity.this,
							getString(R.string.about_app)).setLogo(
							TestManager.brandLogoRes).show();
				} else if (mode.equalsIgnoreCase("Open")) {
					Intent intent = new Intent(MainActivity.this,
							CoverTestZoomActivity.class);
					intent.putExtra(
							"COVER_FILE_PATH",
							result.getString("COVER_FILE_PATH"));
					startActivity(intent);
				} else if (mode.equalsIgnoreCase("new")) {
					Intent intent = new Intent(MainActivity.this,
							CoverFloorActivity.class);
					// Request code 1 is the one onActivityResult waits for.
					startActivityForResult(intent, 1);
				}

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request 1 that was not cancelled is used, and its path is read from
		// the returned extras.
		if (requestCode == 1 && resultCode != RESULT_CANCELED) {
			Intent intent = new Intent(MainActivity.this,
					CoverTestZoomActivity.class);
			intent.putExtra("COVER_FILE_PATH", data
					.getExtras().getString("COVER_FILE_PATH"));
			startActivity(intent);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onBackPressed() {
		// Example: root-level presses at 0 ms and 3000 ms finish the activity. Presses at 0 ms and
		// 6000 ms show the toast a second time, since the gap exceeds 5000 ms.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else if (System.currentTimeMillis() - lastBackPressTime > 5000) {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(this, "Press back one more to exit.",
					Toast.LENGTH_LONG).show();
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// drawerToggle is created only when drawerLayout exists, so the same guard protects it.
		if (drawerLayout != null)
			drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);
		// Kept so onPrepareOptionsMenu can check whether the analyzer is connected.
		connectionManager = new TestContext(MainActivity.this);
		appTitle = getTitle();
		currentTitle = appTitle;
		actionBarIcon = R.drawable.ic_launcher;
		// Same array as buildDrawerItems uses, so titles line up with drawer rows.
		drawerTitles = getResources().getStringArray(R.array.drawer_list);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		// Adding drawer items
		SimpleAdapter drawerAdapt = new SimpleAdapter(MainActivity.this,
				buildDrawerItems(), R.layout.drawer_list_item, new String[] {
						"item_image", "item_text" }, new int[] {
						R.id.item_image, R.id.item_text });

		drawerList.setAdapter(drawerAdapt);

		// Set up the drawer's list view with items and click listener
		drawerClickListener = new DrawerItemClickListener(this);
		drawerList.setOnItemClickListener(drawerClickListener);

		// slip bar background
		drawerList.setSelector(getResources().getDrawable(
				R.drawable.background_slip));

		// Sets the Drawer toggle listening
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			drawerToggle = new MainDrawerToggle(this, drawerLayout);
			drawerLayout.setDrawerListener(drawerToggle);
		}
		// On recreation the fragment manager restores the shown fragment itself, so the first
		// entry is selected only on a fresh start.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			selectItem(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle your other action bar items...
		switch (item.getItemId()) {
		case android.R.id.home:
			if (drawerLayout != null) {
				// The home button always opens the drawer and never closes it.
				drawerLayout.openDrawer(drawerList);
			}
			break;
		case R.id.action_analyzer:
			Intent intent = new Intent(this, VusSettingDialog.class);
			startActivity(intent);
			break;
		case R.id.action_settings:
			startActivity(new Intent(MainActivity.this,
					TesterSettingsActivity.class));
			break;
		case R.id.action_share:
			Intent _intent = new Intent(Intent.ACTION_SEND);
			_intent.setType("text/plain");
			_intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_msg));
			// The appended link string is chosen by which brand logo TestManager currently uses.
			_intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.share_msg)
							+ (TestManager.brandLogoRes == R.drawable.amazon ? getString(R.string.amazon_link)
									: getString(R.string.google_link)));
			_intent = Intent.createChooser(_intent, getTitle());
			startActivity(_intent);
			break;
		case R.id.action_help:
			selectItem(-1);
			break;
		case R.id.menu_about:
			new AboutDialog(MainActivity.this, getString(R.string.about_app)).setLogo(
					TestManager.brandLogoRes).show();
			break;
		case R.id.menu_exit:
			// Ends the whole process, not just this activity, and skips the normal lifecycle
			// callbacks.
			android.os.Process.killProcess(android.os.Process.myPid()); // kill
			System.exit(0);
			break;
		default:
			break;
		}

		// Every branch falls through to the superclass, and its return value is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (drawerLayout != null)
			drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the navigation drawer is open, hide action items related to the
		// content view
		boolean drawerOpen = false;
		if (drawerLayout != null)
			drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		// Both branches set the same title; only the icon shows the connection state.
		if (NetworkUtils.isConnected(connectionManager.getAnalyzerInfo())) {
			MenuItem item = menu.findItem(R.id.action_analyzer);
			item.setTitle(R.string.info_connect_to_analyzer);
			item.setIcon(R.drawable.ic_action_analyzer);
		} else {
			MenuItem item = menu.findItem(R.id.action_analyzer);
			item.setTitle(R.string.info_connect_to_analyzer);
			item.setIcon(R.drawable.ic_action_analyzer_disconnected);
		}
		// Hides every action item while the drawer is open.
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(!drawerOpen);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees each visible session.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stores the title and clears any subtitle a fragment may have set.
		currentTitle = title;
		getActionBar().setTitle(currentTitle);
		getActionBar().setSubtitle(null);
	}
}
