/*
 * Runs a DND lookup for one number on a background thread, then, back on the UI thread, closes the
 * chat screen's progress dialog and reports the answer in an alert. The owning SmsChatViewList
 * must have set up its progressDialog before execute is called, because onPostExecute reads and
 * dismisses it there.
 */
package util.sms.inbox;

import android.app.AlertDialog;
import android.os.AsyncTask;

import util.sms.SmsSender;

/**
 * Asks the DND registry about a number in a separate thread from the UI thread, then closes the
 * chat view's progress dialog and shows the answer.
 */
final class DndCheckTask extends AsyncTask {

	final SmsChatViewList chatList;

	final String number;

	DndCheckTask(final SmsChatViewList smschatviewlist, final String number) {
		super();
		chatList = smschatviewlist;
		this.number = number;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// 0 means the number is not registered and 1 means it is registered. Any other value
		// is reported as a lookup error.
		return SmsSender.checkRegistration(number);
	}

	@Override
	protected void onPostExecute(final Object result) {
		// The unboxing assumes checkRegistration returned an Integer, so the switch below always
		// sees one of its codes.
		int dndFlag = (Integer) result;

		chatList.progressDialog.setProgress(100);
		chatList.progressDialog.dismiss();

		String message;

		switch (dndFlag) {

		case 0:
			message = "Number not registered in DND";
			break;

		case 1:
			message = "Number registered in DND";
			break;

		default:
			message = "Sorry,Error occured while checking!";
			break;
		}

		// The alert uses the chat activity as its context, and its Ok button closes it through a
		// DialogDismissListener bound to that same activity.
		new AlertDialog.Builder(chatList)
				.setTitle("DND Checker")
				.setMessage(
						"DND Info for " + number + ":\n" + message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("Ok",
						new DialogDismissListener(chatList))
				.show();
	}
}
