/*
 * Dialog button handler that dismisses the dialog that raised the click, whichever button was
 * pressed.
 */
package util.sms;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener{
    final SendMessage sendMessage;

    DialogDismissListener(SendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
