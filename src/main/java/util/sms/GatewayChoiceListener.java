/*
 * Applies a gateway picked from the list dialog. It saves the choice to default preferences as
 * both a string and an int, sets it on the send screen, and closes the dialog.
 */
package util.sms;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

final class GatewayChoiceListener implements DialogInterface.OnClickListener {
    final SendMessage sendMessage;

    GatewayChoiceListener(SendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PreferenceManager.getDefaultSharedPreferences(sendMessage.getApplicationContext()).edit().putString("gateways", String.valueOf(which)).commit();
        PreferenceManager.getDefaultSharedPreferences(sendMessage.getApplicationContext()).edit().putInt("gatewayID", which).commit();
        sendMessage.gatewayId = which;
        // Setting the same text again fires the text watchers, so the character counter redraws
        // with the new gateway's limit.
        sendMessage.messageBox.setText(sendMessage.messageBox.getText());
        sendMessage.gatewayDialog.dismiss();
    }
}
