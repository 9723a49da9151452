// Stand-in for the Google Analytics tracker: records nothing and sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {
}
