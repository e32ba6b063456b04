/*
 * Handles a tap on the dialog's up button: it marks that button pressed, raises the shared value
 * by one while it is within the limits, and wraps past the maximum.
 */
package util.sms.preferences;

import android.view.View;

import util.sms.R;

final class UpButtonListener implements View.OnClickListener
{
	
	final MessageLoadLimitDialogPreference preference;
	UpButtonListener(MessageLoadLimitDialogPreference dialogPreference)
	{
		
		preference=dialogPreference;
	}
	@Override
	public final void onClick(View view)
	{
    	preference.downButton.setBackgroundResource(R.drawable.timepicker_down_normal);
    	preference.upButton.setBackgroundResource(R.drawable.timepicker_up_pressed);
    	if(preference.value>=preference.minValue && preference.value<=preference.maxValue)
		{
		preference.value+=1;
		}
    	// Wrap-around: a value of 5000 becomes 5001 above and is reset here to minValue 10.
    	if(preference.value>preference.maxValue)
    	{
    		preference.value=preference.minValue;
    	}
		preference.numberEdit.setText(""+preference.value);
	
	}
}
