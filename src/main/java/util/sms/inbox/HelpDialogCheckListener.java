/*
 * Checking the box writes helpdialog=false to the activity's private preferences; unchecking
 * writes nothing, so this listener never sets the flag back to true.
 */
package util.sms.inbox;

import android.content.Context;
import android.widget.CompoundButton;

final class HelpDialogCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SmsInboxList chatList;

	HelpDialogCheckListener(final SmsInboxList smsinboxlist)
	{
	    chatList = smsinboxlist;
	}
	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {

		if (isChecked)
			chatList.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("helpdialog", false)
					.commit();

	}

}
