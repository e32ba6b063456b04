/*
 * Turns off the help dialog flag once the user ticks its checkbox: a checked change writes false
 * under "helpdialog" in SendMessage's activity-private preferences, and unticking writes nothing,
 * so the flag is not set back.
 */
package util.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class HelpCheckListener implements OnCheckedChangeListener {
	final SendMessage sendMessage;

	HelpCheckListener(SendMessage sendMessage) {
		this.sendMessage = sendMessage;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			SharedPreferences preferences;
			preferences = sendMessage.getPreferences(Context.MODE_PRIVATE);
			preferences.edit().putBoolean("helpdialog", false).commit();
		}

	}
}
