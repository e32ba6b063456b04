/*
 * Reads the typed captcha answer into SmsSender.captchaResponse and asks SmsSender to submit it
 * with the shared dialog.
 */
package util.sms;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class CaptchaSubmitListener implements View.OnClickListener {
    final CaptchaDialogBuilder captchaTask;
    private final EditText captchaAnswer;
    private final Button submitButton;
    private final Handler handler;

    CaptchaSubmitListener(CaptchaDialogBuilder captchaTask, EditText captchaAnswer, Button submitButton, Handler handler) {
        this.captchaTask = captchaTask;
        this.captchaAnswer = captchaAnswer;
        this.submitButton = submitButton;
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        SmsSender.captchaResponse = captchaAnswer.getText().toString();
        // The button is locked only for a non-empty answer. submitCaptcha is called either way, so
        // an empty answer is also submitted.
        if(SmsSender.captchaResponse.length()>0){
            submitButton.setText("Processing....");
            submitButton.setEnabled(false);
        }
        SmsSender.submitCaptcha(handler, SmsSender.currentDialog);
    }
}
