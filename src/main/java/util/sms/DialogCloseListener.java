/*
 * Closes the AlertDialog passed in at construction when the attached view is clicked.
 */
package util.sms;

import android.app.AlertDialog;
import android.view.View;

final class DialogCloseListener implements View.OnClickListener{
    final FreeSMSIndiaActivity activity;
    private final AlertDialog dialog;

    DialogCloseListener(FreeSMSIndiaActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
