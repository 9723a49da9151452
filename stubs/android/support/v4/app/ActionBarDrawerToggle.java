// Stand-in for the support library's drawer toggle: shows the drawer icon as the action bar's home
// indicator and hears the drawer open and close.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final int icon;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int icon, int openRes, int closeRes) {
		this.activity = activity;
		this.icon = icon;
	}

	public void syncState() {
		ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setHomeAsUpIndicator(icon);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}
}
