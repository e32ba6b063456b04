/*
 * Runnable that dismisses a dialog, so that other threads can post the dismissal.
 */
package util.sms;

import android.app.Dialog;

final class DismissDialogTask implements Runnable {
    private final Dialog dialog;

    DismissDialogTask(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        dialog.dismiss();
    }
}
