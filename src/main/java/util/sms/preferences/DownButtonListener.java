/*
 * Handles a tap on the dialog's down button: it marks that button pressed, lowers the shared value
 * by one while it is within the limits, and wraps below the minimum.
 */
package util.sms.preferences;

import android.view.View;

import util.sms.R;

final class DownButtonListener implements View.OnClickListener
{
	
	final MessageLoadLimitDialogPreference preference;
	DownButtonListener(MessageLoadLimitDialogPreference dialogPreference)
	{
		
		preference=dialogPreference;
	}
	@Override
	public final void onClick(View view)
	{
		preference.downButton.setBackgroundResource( R.drawable.timepicker_down_pressed );
		preference.upButton.setBackgroundResource(R.drawable.timepicker_up_normal);
		if(preference.value>=preference.minValue && preference.value<=preference.maxValue)
		{
		preference.value-=1;
		}
	
		// Wrap-around: with minValue 10 and maxValue 5000, a value of 10 drops to 9 above and
		// becomes 5000 here.
		if(preference.value<preference.minValue)
		{
			preference.value=preference.maxValue;
		}
		
		preference.numberEdit.setText(new StringBuilder().append(preference.value).toString());
	}
}
