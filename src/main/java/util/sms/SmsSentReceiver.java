/*
 * Turns the result code of an SMS send broadcast into a text message built by
 * SmsSender.createResultMessage, and passes it to the given handler.
 */
package util.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

final class SmsSentReceiver extends BroadcastReceiver {
    private final Handler handler;
    final SendMessage sendMessage;

    SmsSentReceiver(SendMessage sendMessage, Handler handler) {
        this.sendMessage = sendMessage;
        this.handler = handler;
    }

    public final void onReceive(Context context, Intent intent){
        // Codes not listed here produce no message at all.
        switch(this.getResultCode()){
            case Activity.RESULT_OK :
                // handleMessage is called directly rather than through the message queue, so the
                // result is handled at once on the thread running onReceive.
                handler.handleMessage(SmsSender.createResultMessage(handler, "SMS sent"));
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                handler.handleMessage(SmsSender.createResultMessage(handler, "Error code:1 SMS sending failed"));
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                handler.handleMessage(SmsSender.createResultMessage(handler, "Error code:4 SMS sending failed"));
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                handler.handleMessage(SmsSender.createResultMessage(handler, "Error code:3 SMS sending failed"));
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                handler.handleMessage(SmsSender.createResultMessage(handler, "Error code:2 SMS sending failed"));
                break;
        }
    }
}
