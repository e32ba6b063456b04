package util.sms.inbox;

import android.os.Handler;
import android.os.Message;

/**
 * Handler to control the refreshing of the view
 */
final class RefreshHandler extends Handler {
    final SmsInboxList chatList;
	
	RefreshHandler(final SmsInboxList smsinboxlist)
	{
		super();
	    chatList = smsinboxlist;
		
	}
	@Override
	public void handleMessage(final Message msg) {
		
		// Every message, whatever its what value, triggers a full reloadInbox.
		chatList.reloadInbox();
	}
}
