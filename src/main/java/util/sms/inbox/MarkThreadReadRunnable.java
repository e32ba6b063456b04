/*
 * Marks every unread message in the chat view's current thread as read; threadId must be a numeric
 * string, or parseLong throws.
 */
package util.sms.inbox;

final class MarkThreadReadRunnable implements Runnable {
    final SmsChatViewList chatList;

	MarkThreadReadRunnable(final SmsChatViewList smschatviewlist)
	{
	    chatList = smschatviewlist;
	}
	@Override
	public void run() {
		final long threadId = Long.parseLong(chatList.threadId);
		SmsProvider.markThreadRead(chatList.getApplicationContext(), threadId);
		// mark all messages as read
	}
}
