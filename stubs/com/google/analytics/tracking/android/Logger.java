// Stand-in for the Google Analytics logger and its log level.
package com.google.analytics.tracking.android;

public interface Logger {
	enum LogLevel {
		INFO
	}

	void setLogLevel(LogLevel level);
}
