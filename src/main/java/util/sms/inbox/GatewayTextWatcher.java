/*
 * Keeps the chat view's character counter current by recomputing it on every text change.
 */
package util.sms.inbox;

import android.text.Editable;
import android.text.TextWatcher;

import util.sms.SmsSender;

final class GatewayTextWatcher implements TextWatcher {
    final SmsChatViewList chatList;

	GatewayTextWatcher(final SmsChatViewList smschatviewlist)
	{
	    chatList = smschatviewlist;
	}
	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {


	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// The length limit comes from the gatewayID preference (default 0) via
		// SmsSender.applyLengthLimit, and SmsSender.setCounterText turns it and the input into the
		// counter label.
		chatList.counterView
				.setText(SmsSender
						.setCounterText(
								chatList.messageInput,
								SmsSender.applyLengthLimit(
										chatList.settings.getInt("gatewayID",
												0),
										null, null)));

	}

}
