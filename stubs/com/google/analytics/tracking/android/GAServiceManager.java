// Stand-in for the Google Analytics dispatcher: sends nothing.
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}
}
