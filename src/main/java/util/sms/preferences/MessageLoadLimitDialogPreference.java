/*
 * Shows a number-picker dialog for the message load limit, which is stored as a string preference.
 * Binding loads the saved text into the field and parses it into value. UpButtonListener and
 * DownButtonListener then change value, the button backgrounds and the field through
 * package-private fields. Closing with OK writes the field's text back.
 */
package util.sms.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import util.sms.R;

public class MessageLoadLimitDialogPreference extends DialogPreference {
	EditText numberEdit;
	Button upButton;
	Button downButton;
	/**
	 * Bounds for stepping and wrap-around by the buttons; the length filter separately caps typed
	 * input at four characters.
	 */
	int maxValue=5000;
	int minValue=10;
	/**
	 * Meaningful only while the dialog is open: it is set on bind and reset to 0 on close.
	 */
	int value=0;
    Context context;
    
    public MessageLoadLimitDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.message_load_limit_custom_dialog_preferences);
        this.context = context;
    }
    
    @Override
    protected void onBindDialogView(View view) 
    {   
    	upButton=(Button)view.findViewById(R.id.upButton);
    	downButton=(Button)view.findViewById(R.id.downButton);  
    	numberEdit=(EditText)view.findViewById(R.id.numberEditText);
    	InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        
        numberEdit.setFilters(FilterArray);
    	
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	numberEdit.setText(prefs.getString("messageloadlimit", "20"));
    	try
    	{
    		value=Integer.valueOf(numberEdit.getText().toString());
    	}catch(Exception e)
    	{
    		value=minValue;
    	}
    	
    	upButton.setOnClickListener(new UpButtonListener(this));
    	downButton.setOnClickListener(new DownButtonListener(this)) ;   	    	
    	super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) 
    {
        super.onDialogClosed(positiveResult);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(positiveResult)
        {
        	// Saves the field's text as typed, which the buttons keep in step with value.
        	prefs.edit().putString("messageloadlimit", numberEdit.getText().toString()).commit();
        }
        value=0;
        
        persistBoolean(positiveResult);
    }
}
