/*
 * Hosts four test screens as tabs and hands tab creation, saved state and teardown to a
 * TabManager. The manager is built in onCreate, before onCreateView needs it to create the TabHost
 * from the inflated layout and add the tabs. It is released in onDestroyView.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

public class TesterTabsFragment extends Fragment {
	TabManager tabManager;
			
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		tabManager = new TabManager(getActivity(), getFragmentManager(), ViewIds.tab_content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View root = inflater.inflate(LayoutIds.tester_tabs, container, false);
		 
		TabHost tabHost = tabManager.createTabHost(root);
		// The tags wifijoin, ping, http and ftp identify the tabs, and each is paired with the
		// fragment class the manager shows for it.
		tabManager.addTab(tabHost.newTabSpec("wifijoin").setIndicator(
		    getString(
		        StringIds.peap_tab_title
		    )
		), PeapTestFragment.class);

		tabManager.addTab(tabHost.newTabSpec("ping")
		    .setIndicator(getString(StringIds.ping_tab_title)), PingTestFragment.class);

		tabManager.addTab(tabHost.newTabSpec("http")
		    .setIndicator(getString(StringIds.http_tab_title)), HttpTestFragment.class);

		tabManager.addTab(tabHost.newTabSpec("ftp")
		    .setIndicator(getString(StringIds.ftp_tab_title)), FtpTestFragment.class);
		return root;
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();

		tabManager.destroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		tabManager.saveState(outState);
	}
}
