/*
 * Starts the send screen with the gateway index and login packed into the intent data, then closes
 * the selection dialog.
 */
package util.sms;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SendLaunchListener implements View.OnClickListener{
    final FreeSMSIndiaActivity activity;

    SendLaunchListener(FreeSMSIndiaActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(),SendMessage.class);
        // The fields are joined by #. For example, gateway 2, user u1 and password p1 give
        // "2#u1#p1".
        intent.setData(Uri.parse(activity.gatewayIndex+"#"+activity.userField.getText()+"#"+activity.passField.getText()));
        activity.startActivity(intent);
        activity.selectDialog.dismiss();
    }
}
