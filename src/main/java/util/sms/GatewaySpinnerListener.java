/*
 * Records the spinner's selected gateway position on the activity and in the activity's private
 * preferences under spinnerSelection.
 */
package util.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class GatewaySpinnerListener implements AdapterView.OnItemSelectedListener{
    final FreeSMSIndiaActivity activity;

    GatewaySpinnerListener(FreeSMSIndiaActivity activity) {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
        activity.gatewayIndex = pos;
        SharedPreferences guiState = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor guiStateEditor = guiState.edit();
        // LoginSaveListener reads this key back, with 1 as the default, when it saves the login
        // details.
        guiStateEditor.putInt("spinnerSelection", activity.gatewayIndex).commit();
    }

    public final void onNothingSelected(AdapterView<?> parent) { }
}
