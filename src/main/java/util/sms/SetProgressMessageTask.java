/*
 * Runnable that sets a progress dialog's message, letting background code post the change to the
 * UI thread.
 */
package util.sms;

import android.app.ProgressDialog;

final class SetProgressMessageTask implements Runnable {
    private final String message;
    private final ProgressDialog dialog;

    SetProgressMessageTask(ProgressDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    public final void run() {
        dialog.setMessage(message);
    }
}
