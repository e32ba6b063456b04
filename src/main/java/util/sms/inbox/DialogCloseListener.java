/*
 * Click listener that dismisses the AlertDialog handed to its constructor whenever the view it is
 * attached to is clicked.
 */
package util.sms.inbox;

import android.app.AlertDialog;
import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    final SmsInboxList chatList;
	private final AlertDialog dialog;

		DialogCloseListener(final SmsInboxList smsinboxlist,final AlertDialog ab)
		{
		    chatList = smsinboxlist;
		    dialog=ab;
		}
		@Override
		public void onClick(final View view) {

			dialog.dismiss();

		}

	}
