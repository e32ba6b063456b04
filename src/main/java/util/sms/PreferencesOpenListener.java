/*
 * Opens the Preferences screen from the main activity when the attached view is clicked.
 */
package util.sms;

import android.content.Intent;
import android.view.View;

import util.sms.preferences.Preferences;

final class PreferencesOpenListener implements View.OnClickListener{
    final FreeSMSIndiaActivity activity;

    PreferencesOpenListener(FreeSMSIndiaActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity.getBaseContext(), Preferences.class);
        activity.startActivity(intent);
    }
}
