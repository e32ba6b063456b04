/*
 * When the dialog it listens to is cancelled, interrupts the chat view's sendThread; that thread
 * must check its interrupt flag to react.
 */
package util.sms.inbox;

import android.content.DialogInterface;

final class CancelInterruptListener implements DialogInterface.OnCancelListener {
    final SmsChatViewList chatList;

	CancelInterruptListener(final SmsChatViewList smschatviewlist)
	{
	    chatList = smschatviewlist;
	}
	@Override
	public void onCancel(DialogInterface dialog) {

		chatList.sendThread.interrupt();
	}

}
