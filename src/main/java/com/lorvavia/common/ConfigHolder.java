/*
 * Eager singleton with no state; getInstance returns the single instance created when the class
 * loads.
 */
package com.lorvavia.common;

public class ConfigHolder {
	private static final ConfigHolder instance = new ConfigHolder();

	private ConfigHolder() {
	}

	public static ConfigHolder getInstance() {
		return instance;
	}
}
