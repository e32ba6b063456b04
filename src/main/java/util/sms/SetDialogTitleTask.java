/*
 * Runnable that sets the text of the dialog's R.id.title view. The dialog's layout must contain
 * such a TextView or run fails.
 */
package util.sms;

import android.app.Dialog;
import android.widget.TextView;

final class SetDialogTitleTask implements Runnable {
    private final Dialog dialog;
    private final String title;

    SetDialogTitleTask(Dialog dialog, String title) {
        this.dialog = dialog;
        this.title = title;
    }

    public final void run() {
        TextView textView = (TextView) dialog.findViewById(R.id.title);
        textView.setText(title);
    }
}
