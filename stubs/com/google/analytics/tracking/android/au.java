// Stand-in for the Google Analytics log level.
package com.google.analytics.tracking.android;

public enum au {
	INFO
}
