/*
 * A dialog with a message and an OK button, to which setTarget may add a button that opens a link.
 */
package com.lorvavia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorvavia.testerlib.R;

public class MessageDialog extends AlertDialog {

	public MessageDialog(Context context, String message) {
		super(context);
		setMessage(message);
		// A null listener still dismisses the dialog on click.
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}

	/** Adds a button that opens url, when there is one. */
	public MessageDialog setTarget(final String url) {
		if (url != null)
			setButton(BUTTON_NEUTRAL, getContext().getString(R.string.open_link), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		// Returns this so calls chain, as in new MessageDialog(c, m).setTarget(url).show().
		return this;
	}
}
