/*
 * Keeps one SmsInboxList and, each time it runs, asks that screen to schedule its update alarms.
 */
package util.sms.inbox;

/** Runs the inbox's start-up work off the UI thread: arming the daily update alarms. */
final class StartupRunnable implements Runnable {
    final SmsInboxList chatList;

	StartupRunnable(final SmsInboxList smsinboxlist)
	{
	    chatList = smsinboxlist;
	}
	@Override
	public void run() {
		chatList.scheduleUpdateAlarms();
	}

}
