package com.lorvavia.testerlib.helper;

import android.content.Context;

/** Made by the web login screen; nothing of it is called yet. */
public class WebAuthHelper {
	public WebAuthHelper(Context context) {
	}
}
