/*
 * Opens the add-on's store page when the dialog button is clicked. If no app can handle the market
 * link, the ActivityNotFoundException is caught and nothing happens.
 */
package util.sms;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketLinkListener implements DialogInterface.OnClickListener {
    final SendMessage sendMessage;

    MarketLinkListener(SendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.smsaddon"));
            sendMessage.startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }
}
