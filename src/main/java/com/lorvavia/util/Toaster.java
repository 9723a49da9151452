/*
 * Shows a short toast of the volume_keys_unused string, resolved through the given context.
 */
package com.lorvavia.util;

import android.content.Context;
import android.widget.Toast;

import com.lorvavia.wifimapperfree.R;

public class Toaster {

	public static void show(Context context) {
		Toast.makeText(context, R.string.volume_keys_unused, Toast.LENGTH_SHORT).show();
	}
}
