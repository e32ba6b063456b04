/*
 * Saves the gateway picked in the inbox's gateway dialog and then closes that dialog.
 */
package util.sms.inbox;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

final class GatewayDialogListener implements DialogInterface.OnClickListener {
    final SmsInboxList chatList;
	
	GatewayDialogListener(final SmsInboxList smsinboxlist)
	{
	    chatList = smsinboxlist;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		// The chosen index is stored twice: as a string under "gateways" and as an int under
		// "gatewayID", e.g. the third item writes "2" and 2.
		PreferenceManager
				.getDefaultSharedPreferences(chatList.getApplicationContext())
				.edit().putString("gateways", String.valueOf(which)).commit();
		PreferenceManager.getDefaultSharedPreferences(chatList.getApplicationContext())
				.edit().putInt("gatewayID", which).commit();
		// Dismisses the dialog held by the inbox, not the one passed in.
		chatList.gatewayDialog.dismiss();
	}

}
