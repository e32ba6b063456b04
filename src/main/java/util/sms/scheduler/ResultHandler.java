/*
 * Shows the "result" string from a message's data bundle as a long toast on the service's
 * application context, with an error text used when the string is missing or empty.
 */
package util.sms.scheduler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ResultHandler extends Handler {
	final SchedulerService service;

	ResultHandler(SchedulerService svc) {
		service = svc;
	}

	public final void handleMessage(Message msg) {
		String result = msg.getData().getString("result");
		if (result == null || result.equalsIgnoreCase(""))
			result = "Error Sending message";
		Toast.makeText(service.getApplicationContext(), result, Toast.LENGTH_LONG)
				.show();
	}
}
