/*
 * On click, opens the Preferences screen with an explicit Intent built from SendMessage's base
 * context and started from the SendMessage activity.
 */
package util.sms;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import util.sms.preferences.Preferences;

final class OpenPreferencesListener implements OnClickListener {
	final SendMessage sendMessage;

	OpenPreferencesListener(SendMessage sendMessage) {
		this.sendMessage = sendMessage;
	}

	@Override
	public final void onClick(View v) {

		Intent settings = new Intent(sendMessage.getBaseContext(),
				Preferences.class);
		sendMessage.startActivity(settings);

	}
}
