// Stand-in for the support library's drawer toggle (obfuscated members): shows the drawer icon
// as the action bar's home indicator and hears the drawer open and close.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class a_2 {
	private final Activity activity;
	private final int icon;

	public a_2(Activity activity, DrawerLayout drawerLayout, int icon, int openRes, int closeRes) {
		this.activity = activity;
		this.icon = icon;
	}

	/** Syncs the home indicator. */
	public void a() {
		ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setHomeAsUpIndicator(icon);
	}

	/** Re-syncs after a configuration change. */
	public void b() {
		a();
	}

	public void onDrawerOpened(View drawerView) {
	}

	public void onDrawerClosed(View drawerView) {
	}
}
