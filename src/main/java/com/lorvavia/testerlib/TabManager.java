/*
 * Keeps one fragment per tab tag and swaps them in a single container as the TabHost changes tab.
 * createTabHost must run before addTab, because addTab uses tabHost. Each addTab records the
 * screen class for its tag; adding a repeated tag replaces the earlier class. onTabChanged
 * detaches the shown fragment, then either attaches the fragment already held under the new tag or
 * instantiates the recorded class and adds it under that tag. destroy removes the fragment of each
 * recorded tag, and saveState stores the current tag under "tab".
 */
package com.lorvavia.testerlib;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

/** Shows the screen of the current tab in the container, detaching the one it follows. */
class TabManager implements TabHost.OnTabChangeListener {
	private final Activity activity;
	private final FragmentManager manager;
	private final int container;
	private final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();
	private TabHost tabHost;
	/**
	 * The fragment now attached, which the next tab change detaches; null before the first change
	 * and again after destroy.
	 */
	private Fragment current;

	TabManager(Activity activity, FragmentManager manager, int container) {
		this.activity = activity;
		this.manager = manager;
		this.container = container;
	}

	TabHost createTabHost(View root) {
		tabHost = (TabHost) root.findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		return tabHost;
	}

	/** The tab's own content is empty: its screen goes into the container. */
	void addTab(TabHost.TabSpec spec, Class<?> screen) {
		classes.put(spec.getTag(), screen);
		spec.setContent(tag -> new View(activity));
		tabHost.addTab(spec);
	}

	@Override
	public void onTabChanged(String tag) {
		FragmentTransaction transaction = manager.beginTransaction();
		// Detach keeps the fragment in the manager with its view state, so returning to the tab
		// finds it by tag below and attaches it instead of building a new one.
		if (current != null)
			transaction.detach(current);
		current = manager.findFragmentByTag(tag);
		if (current == null) {
			// The tag must have come through addTab: for any other tag classes.get returns null
			// and getName throws.
			current = Fragment.instantiate(activity, classes.get(tag).getName());
			transaction.add(container, current, tag);
		} else {
			transaction.attach(current);
		}
		transaction.commit();
	}

	/** Removes the tabs' screens; the view that held them is gone. */
	void destroy() {
		FragmentTransaction transaction = manager.beginTransaction();
		for (String tag : classes.keySet()) {
			Fragment screen = manager.findFragmentByTag(tag);
			if (screen != null)
				transaction.remove(screen);
		}
		// commitAllowingStateLoss lets this run after the activity has saved its state, where a
		// plain commit would throw.
		transaction.commitAllowingStateLoss();
		// Cleared so the next onTabChanged does not try to detach a fragment that was just
		// removed.
		current = null;
	}

	void saveState(Bundle outState) {
		// tabHost is only set by createTabHost, so this needs that call to have run.
		outState.putString("tab", tabHost.getCurrentTabTag());
	}
}
