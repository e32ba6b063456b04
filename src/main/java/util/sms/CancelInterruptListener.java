/*
 * Interrupts the send thread when the dialog is cancelled. The thread stops only if its own code
 * reacts to the interrupt.
 */
package util.sms;

import android.content.DialogInterface;

final class CancelInterruptListener implements DialogInterface.OnCancelListener {
    final SendMessage sendMessage;

    CancelInterruptListener(SendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public final void onCancel(DialogInterface dialog) {
        sendMessage.sendThread.interrupt();
    }
}
