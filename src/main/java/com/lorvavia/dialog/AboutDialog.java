/*
 * Builds a message dialog with one OK button that only closes it, and an optional icon that the
 * chained logo setters apply.
 */
package com.lorvavia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AboutDialog extends AlertDialog {

	public AboutDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}

	// 0 means no logo has been chosen yet
	public AboutDialog setLogo(int res) {
		if (res != 0)
			setIcon(res);
		return this;
	}

	/**
	 * Alias of setLogo, kept for chaining.
	 */
	public AboutDialog withLogo(int res) {
		return setLogo(res);
	}
}
