/*
 * Closes the send progress dialog and shows the result text as a long toast. A failure to dismiss
 * the dialog is ignored.
 */
package util.sms;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SendResultHandler extends Handler {
    final SendMessage sendMessage;

    SendResultHandler(SendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public final void handleMessage(Message msg) {
        String result = msg.getData().getString("result");
        
        try{
            sendMessage.progressDialog.dismiss();
        }
        catch(Exception e){
            //do nothing
        }
        // A missing or empty result is reported as a generic sending error.
        if(result==null || result.equalsIgnoreCase(""))
            result = "Error Sending message";
        Toast.makeText(sendMessage.getApplicationContext(),result, Toast.LENGTH_LONG).show();
    }
}
