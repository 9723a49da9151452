/*
 * Switches the action bar between the app's own title and icon and MainActivity's currentTitle and
 * actionBarIcon, which are read afresh on each close.
 */
package com.lorvavia.wifimapperfree.wlan;

import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.lorvavia.wifimapperfree.R;

/** Open drawer: the app's title and icon; closed: the screen's. */
class MainDrawerToggle extends ActionBarDrawerToggle {
	private final MainActivity main;

	MainDrawerToggle(MainActivity main, DrawerLayout drawerLayout) {
		// The drawable is the drawer indicator; the two strings are the open and close
		// descriptions.
		super(main, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		this.main = main;
	}

	@Override
	public void onDrawerClosed(View view) {
		main.getActionBar().setTitle(main.currentTitle);
		main.getActionBar().setIcon(main.actionBarIcon);
		// Rebuilds the options menu so it can differ between the open and closed states.
		main.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View view) {
		main.getActionBar().setTitle(main.appTitle);
		main.getActionBar().setIcon(R.drawable.ic_launcher);
		main.invalidateOptionsMenu();
	}
}
