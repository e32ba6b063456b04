/*
 * Refreshes the send screen's character counter on every edit, showing the typed length over the
 * gateway's limit.
 */
package util.sms;

import android.text.Editable;
import android.text.TextWatcher;

final class CharCountWatcher implements TextWatcher{
    final SendMessage sendMessage;

    CharCountWatcher(SendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public final void afterTextChanged(Editable s) { }
    public final void beforeTextChanged(CharSequence s, int start, int count,int after) { }
    public final void onTextChanged(CharSequence s, int start,int before, int count) {
        // The limit comes from SmsSender.applyLengthLimit for the current gatewayId. For example,
        // 42 typed chars shows "Chars: 42/" followed by that value.
        sendMessage.charCountView.setText("Chars: " + sendMessage.messageBox.getText().length() + "/" + SmsSender.applyLengthLimit(sendMessage.gatewayId, null, null));
    }
}
