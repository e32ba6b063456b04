/*
 * Click listener that opens the Preferences activity from the inbox, building the intent with the
 * base context and starting it through the inbox activity.
 */
package util.sms.inbox;

import android.content.Intent;
import android.view.View;

import util.sms.preferences.Preferences;

/**
 * Opens the Preferences Activity
 */
final class OpenPreferencesListener implements View.OnClickListener {
    final SmsInboxList chatList;
	
	OpenPreferencesListener(final SmsInboxList smsinboxlist)
	{
	    chatList = smsinboxlist;
	}

	@Override
	public void onClick(final View v) {

		Intent openSettings = new Intent(chatList.getBaseContext(), Preferences.class);

		chatList.startActivity(openSettings);

	}
}
