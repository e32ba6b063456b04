/*
 * Runnable that dismisses a ProgressDialog when run, so that the call can be posted from another
 * thread.
 */
package util.sms;

import android.app.ProgressDialog;

final class DismissProgressTask implements Runnable {
    private final ProgressDialog dialog;

    DismissProgressTask(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        dialog.dismiss();
    }
}
