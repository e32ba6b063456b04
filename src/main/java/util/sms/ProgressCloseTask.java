package util.sms;

import android.app.ProgressDialog;

final class ProgressCloseTask implements Runnable {
    private final ProgressDialog dialog;

    ProgressCloseTask(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        dialog.dismiss();
    }
}
