/*
 * Handler bound to the chat view whose handleMessage ignores every message, so anything sent to it
 * is dropped.
 */
package util.sms.inbox;

import android.os.Handler;
import android.os.Message;

final class EmptyHandler extends Handler {
    final SmsChatViewList chatList;

	EmptyHandler(final SmsChatViewList smschatviewlist)
	{
		super();
	    chatList = smschatviewlist;		
	}
	@Override
	public void handleMessage(final Message msg) {

	}
}
