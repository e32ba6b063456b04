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
        intent.setData(Uri.parse(activity.selectedGateway+"#"+activity.usernameBox.getText()+"#"+activity.passwordBox.getText()));
        activity.startActivity(intent);
        activity.dialog.dismiss();
    }
}
