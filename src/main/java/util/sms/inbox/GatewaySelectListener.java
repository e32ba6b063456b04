/*
 * Saves the gateway chosen from the chat view's dialog under the same two preference keys,
 * refreshes the message input so its counter follows the new gateway, then closes the dialog.
 */
package util.sms.inbox;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

final class GatewaySelectListener implements DialogInterface.OnClickListener {
    final SmsChatViewList chatList;
	GatewaySelectListener(final SmsChatViewList smschatviewlist)
	{
	    chatList = smschatviewlist;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

			PreferenceManager
					.getDefaultSharedPreferences(
							chatList.getApplicationContext()).edit()
					.putString("gateways", String.valueOf(which)).commit();
			PreferenceManager.getDefaultSharedPreferences(
					chatList.getApplicationContext()).edit()
					.putInt("gatewayID", which).commit();
			
			// Setting the text to itself fires any TextWatcher on the input, so the counter is
			// recomputed with the newly saved gatewayID.
			chatList.messageInput.setText(chatList.messageInput.getText());
			
			chatList.gatewayDialog.dismiss();
		}

}
