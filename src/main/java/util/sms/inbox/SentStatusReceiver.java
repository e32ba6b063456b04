/*
 * Turns the sent-status result of an outgoing SMS into a result message and hands it straight to
 * the given handler. Each listed SmsManager error maps to a numbered text, e.g.
 * RESULT_ERROR_NO_SERVICE becomes "Error code:2 SMS sending failed".
 */
package util.sms.inbox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

import util.sms.SmsSender;

final class SentStatusReceiver extends BroadcastReceiver {
    final SmsChatViewList chatList;
	private final Handler handler;

	SentStatusReceiver(final SmsChatViewList smschatviewlist, final Handler mhandler) {

		super();
		chatList = smschatviewlist;
		handler = mhandler;

	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Result codes not listed here produce no message at all.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			// handleMessage is called directly instead of sending the message, so it runs at once
			// on the receiver's thread rather than being queued.
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"SMS sent"));
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"Error code:1 SMS sending failed"));
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"Error code:2 SMS sending failed"));
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"Error code:3 SMS sending failed"));
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"Error code:4 SMS sending failed"));
			break;

		}

	}

}
