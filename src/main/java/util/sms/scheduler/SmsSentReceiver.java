/*
 * Maps the result code of a received broadcast to a status text and passes it to the supplied
 * Handler as a message built by SmsSender.createResultMessage. Because handleMessage is called
 * directly rather than through sendMessage, the text is handled at once on the thread that runs
 * onReceive instead of being queued.
 */
package util.sms.scheduler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

import util.sms.SmsSender;

// Used to report the result of SMS sending (If succeed or failed)
final class SmsSentReceiver extends BroadcastReceiver {

	private final Handler handler;
	final SchedulerService service;
	
	SmsSentReceiver(SchedulerService service, Handler handler) {

		this.service = service;
		this.handler = handler;
		
		
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// A result code with no case here, including any SmsManager error not listed, produces no
		// message at all.
		switch (getResultCode()) {

		case Activity.RESULT_OK:
			
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"SMS sent"));
			break;
		// The error numbers are fixed inside the strings: generic failure says 1, no service 2,
		// null PDU 3 and radio off 4.
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"Error code:1 SMS sending failed"));
			
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"Error code:4 SMS sending failed"));
			
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"Error code:3 SMS sending failed"));
			
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			
			handler.handleMessage(SmsSender.createResultMessage(handler,
					"Error code:2 SMS sending failed"));
			
			break;
		}
	}
}
