/*
 * Dialog button listener that dismisses whichever dialog fired the click, whatever button index
 * was pressed.
 */
package util.sms.inbox;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final SmsChatViewList chatList;

		DialogDismissListener(final SmsChatViewList smschatviewlist)
		{
		    chatList = smschatviewlist;		
		}
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			dialog.dismiss();

		}

	}
