// Stand-in for the obfuscated Gson entry point: hands on to the real Gson.
package com.google.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ao {
	private final Gson gson = new Gson();

	public <T> T a(String json, Class<T> type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			throw new bk(e);
		}
	}
}
