/*
 * Selects the last row of the chat list, bringing it into view; on an empty list the index passed
 * is -1.
 */
package util.sms.inbox;

final class ScrollToBottomRunnable implements Runnable {
    final SmsChatViewList chatList;

    ScrollToBottomRunnable(final SmsChatViewList smschatviewlist)
    {
        chatList = smschatviewlist;
    }
	@Override
	public void run() {

		chatList.messageList.setSelection(chatList.messageList.getCount() - 1);
	}

}
