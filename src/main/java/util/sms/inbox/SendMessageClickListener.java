package util.sms.inbox;

import android.content.Intent;
import android.view.View;

import util.sms.SendMessage;

final class SendMessageClickListener implements View.OnClickListener {
    final SmsInboxList chatList;
	
	SendMessageClickListener(final SmsInboxList smsinboxlist)
	{
		super();
	    chatList = smsinboxlist;
	}
	@Override
	public void onClick(final View v) {

		Intent i = new Intent(chatList.getApplicationContext(), SendMessage.class);

		// restoreGatewayLogin runs before the activity starts.
		SmsInboxList.restoreGatewayLogin(chatList);

		boolean toogleReader = chatList.finishOnResult;

		// Request code 99 when finishOnResult is set and 69 otherwise, so the result callback can
		// tell the two apart.
		if (toogleReader) {
			chatList.startActivityForResult(i, 99);
		} else {
			chatList.startActivityForResult(i, 69);
		}

	}

}
