/*
 * Shows the outcome of a send as a long toast, taking the text from the message's "result" bundle
 * entry.
 */
package util.sms.inbox;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ResultToastHandler extends Handler {
    final SmsChatViewList chatList;

	ResultToastHandler(final SmsChatViewList smschatviewlist)
	{
		super();
	    chatList = smschatviewlist;
	}
	@Override
	public void handleMessage(final Message msg) {

		String string = msg.getData().getString("result");
		if (string == null)
			string = "";
		// Any exception from dismissing the progress dialog, e.g. when it is null, is ignored so
		// the toast still appears.
		try {
			chatList.progressDialog.dismiss();
		} catch (Exception e) {
		}
		// A missing or empty result becomes the generic error text.
		if (string.equalsIgnoreCase(""))
			string = "Error Sending message";
		Toast.makeText(chatList.getApplicationContext(), string,
				Toast.LENGTH_LONG).show();

	}

}
