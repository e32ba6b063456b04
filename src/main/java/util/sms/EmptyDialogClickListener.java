/*
 * Dialog button handler that does nothing, so clicking the button only closes the dialog, as an
 * AlertDialog button does by default.
 */
package util.sms;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener{
    final SendMessage sendMessage;

    EmptyDialogClickListener(SendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public final void onClick(DialogInterface dialog,int which) {
    }
}
