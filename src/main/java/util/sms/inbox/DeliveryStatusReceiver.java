/*
 * Reports the delivery result of a sent SMS as a short toast, chosen by the broadcast's result
 * code.
 */
package util.sms.inbox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class DeliveryStatusReceiver extends BroadcastReceiver {
    final SmsChatViewList chatList;
	/**
	 * The toasts use this context, captured at construction, rather than the one onReceive is
	 * given.
	 */
	private final Context context;

	/**
	 * 
	 * @param smschatviewlist
	 *            the owning chat view
	 * @param mcontext
	 *            the context used to show the toasts
	 */
	DeliveryStatusReceiver(final SmsChatViewList smschatviewlist, final Context mcontext) {
	    super();
	    chatList = smschatviewlist;
	    context = mcontext;
	}

	@Override
	public void onReceive(final Context receiverContext, final Intent intent) {

		// Only RESULT_OK and RESULT_CANCELED show a toast; any other result code is silently
		// ignored.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
			break;
		case Activity.RESULT_CANCELED:
			Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT)
					.show();
			break;

		}
	}
}
