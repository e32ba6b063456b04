/*
 * Turns the result code of a received broadcast into a short toast: RESULT_OK shows "SMS
 * delivered" and RESULT_CANCELED shows "SMS not delivered".
 */
package util.sms.scheduler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

// Used to report the result of SMS delivery (If succeed or failed)
final class SmsDeliveryReceiver extends BroadcastReceiver {

	final SchedulerService service;
	
	private final Context context;

	SmsDeliveryReceiver(SchedulerService service, Context context) {

		this.service = service;
		this.context = context;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// Any other result code falls through the switch, and nothing is shown.
		switch (getResultCode()) {

		case Activity.RESULT_OK:
			// The toast uses the context given to the constructor, not the one passed to
			// onReceive.
			Toast.makeText(this.context, "SMS delivered", Toast.LENGTH_SHORT)
					.show();
			break;
		case Activity.RESULT_CANCELED:
			Toast.makeText(this.context, "SMS not delivered", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}
}
