/*
 * Switches the help dialog preference off when the box is checked. Unchecking writes nothing, so a
 * stored false stays.
 */
package util.sms;

import android.content.Context;
import android.widget.CompoundButton;

final class HelpDialogCheckListener implements CompoundButton.OnCheckedChangeListener{
    final FreeSMSIndiaActivity activity;

    HelpDialogCheckListener(FreeSMSIndiaActivity activity) {
        this.activity = activity;
    }

    public final  void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("helpdialog", false).commit();
    }
}
