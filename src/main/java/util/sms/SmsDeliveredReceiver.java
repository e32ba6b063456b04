/*
 * Reports whether a sent SMS was delivered as a short toast, based on the broadcast's result code.
 */
package util.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class SmsDeliveredReceiver extends BroadcastReceiver {
    private final Context context;
    final SendMessage sendMessage;

    SmsDeliveredReceiver(SendMessage sendMessage, Context context) {
        this.sendMessage = sendMessage;
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent){
        // Only OK and CANCELED are handled; other codes show nothing. The toasts use the context
        // given at construction, not the one passed to onReceive.
        switch(this.getResultCode()){
            case Activity.RESULT_OK :
                Toast.makeText(this.context, "SMS delivered", Toast.LENGTH_SHORT).show();
                break;
            case Activity.RESULT_CANCELED :
                Toast.makeText(this.context, "SMS not delivered", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
