/*
 * Runnable that reloads the whole inbox list through SmsInboxList.reloadInbox each time it runs.
 */
package util.sms.inbox;

final class RefreshRunnable implements Runnable {
    final SmsInboxList chatList;

	RefreshRunnable(final SmsInboxList smsinboxlist)
	{
	    chatList = smsinboxlist;
	}
	@Override
	public void run() {
		chatList.reloadInbox();
	}

}
