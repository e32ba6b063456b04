/*
 * Dialog preference that, when confirmed, resets the stored message count to 0; Preferences
 * listens for that key and refreshes the count's title.
 */
package util.sms.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

public class OptionDialogPreference extends DialogPreference {
	
    public OptionDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);   
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) 
    {
        super.onDialogClosed(positiveResult);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(positiveResult)
        {
        	prefs.edit().putInt("msgcount", 0).commit();
        }
                
        // Stores the dialog outcome under this preference's own key, apart from the count.
        persistBoolean(positiveResult);
    }    
}
