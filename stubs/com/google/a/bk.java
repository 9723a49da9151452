// Stand-in for Gson's obfuscated syntax exception.
package com.google.a;

public class bk extends RuntimeException {
	public bk(Throwable cause) {
		super(cause);
	}
}
