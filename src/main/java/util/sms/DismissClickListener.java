/*
 * Closes the AlertDialog it was given when its view is clicked. SendMessage attaches it to the
 * help dialog's OK button.
 */
package util.sms;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final SendMessage activity;

	private final AlertDialog dialog;

	DismissClickListener(final SendMessage sendMessage,
			final AlertDialog customDialog) {

		activity = sendMessage;

		dialog = customDialog;
	}

	@Override
	public final void onClick(final View view) {
		dialog.dismiss();

	}
}
