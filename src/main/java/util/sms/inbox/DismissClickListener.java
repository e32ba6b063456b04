package util.sms.inbox;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final SmsChatViewList chatList;

	DismissClickListener(final SmsChatViewList smschatviewlist)
	{
	    chatList = smschatviewlist;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Only closes the dialog; the held chat view is not used.
		dialog.dismiss();
	}

}
