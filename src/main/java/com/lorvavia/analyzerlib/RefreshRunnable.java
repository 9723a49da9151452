/*
 * Posted by SitesFragment.onResume to reload once, unless the fragment has been detached in the
 * meantime.
 */
package com.lorvavia.analyzerlib;

class RefreshRunnable implements Runnable {
	private final SitesFragment fragment;

	RefreshRunnable(SitesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.isAdded())
			fragment.reloadSites();
	}
}
