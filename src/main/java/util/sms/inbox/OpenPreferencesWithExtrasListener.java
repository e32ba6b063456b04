/*
 * Opens the Preferences activity with a Bundle attached; the bundle is newly created and empty, so
 * the intent carries no extra values.
 */
package util.sms.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import util.sms.preferences.Preferences;

final class OpenPreferencesWithExtrasListener implements View.OnClickListener {
    final SmsInboxList chatList;
	
	OpenPreferencesWithExtrasListener(final SmsInboxList smsinboxlist)
	{
	    chatList = smsinboxlist;
	}
	@Override
	public void onClick(final View v) {

		Intent openSettings = new Intent(chatList.getBaseContext(), Preferences.class);
		Bundle bundle1 = new Bundle();

		openSettings.putExtras(bundle1);
		chatList.startActivity(openSettings);

	}

}
