/*
 * Dismisses the chat view's progressDialog when run; that dialog must already exist, or run
 * throws.
 */
package util.sms.inbox;

final class DismissProgressRunnable implements Runnable {
    final SmsChatViewList chatList;

	DismissProgressRunnable(final SmsChatViewList smschatviewlist)
	{
	    chatList = smschatviewlist;
	}
	@Override
	public void run() {

		chatList.progressDialog.dismiss();

	}

}
