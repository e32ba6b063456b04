/*
 * Stores the typed username and password, plus the chosen gateway, in default preferences. It then
 * opens the inbox list and closes the selection dialog.
 */
package util.sms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import util.sms.inbox.SmsInboxList;

final class LoginSaveListener implements View.OnClickListener{
    final FreeSMSIndiaActivity activity;

    LoginSaveListener(FreeSMSIndiaActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username", activity.userField.getText().toString());
        editor.putString("password", activity.passField.getText().toString());
        // The gateway comes from the spinnerSelection key that GatewaySpinnerListener writes. The
        // value 1 is used when nothing has been selected yet.
        editor.putInt("gatewayID", activity.getPreferences(Context.MODE_PRIVATE).getInt("spinnerSelection", 1));
        editor.commit();
        Intent intent = new Intent(activity.getApplicationContext(),SmsInboxList.class);
        activity.startActivity(intent);
        activity.selectDialog.dismiss();
    }
}
