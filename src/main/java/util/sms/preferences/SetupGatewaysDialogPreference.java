/*
 * Dialog preference for a gateway login. Binding fills the username and password fields from keys
 * built from this preference's key, and OK saves both back under the same keys.
 */
package util.sms.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import util.sms.R;

public class SetupGatewaysDialogPreference extends DialogPreference {
    SharedPreferences prefs;

	EditText userEdit;
    EditText passEdit;
    
    Context context;
    String key;
    
    public SetupGatewaysDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.custom_dialog_preferences);
        this.context = context;
    }
    
    @Override
    protected void onBindDialogView(View view) 
    {   
    	// The preference key acts as a suffix, so key "3" reads and writes username3 and
    	// password3, names that Preferences watches to show its saved toast.
    	key = this.getKey();
    	userEdit = (EditText) view.findViewById(R.id.editTextUser);
        passEdit = (EditText) view.findViewById(R.id.editTextPass);
        
        // Only the preference with key "6" gets a different hint on the username field.
        if (key.equals("6")) 
        {
        	userEdit.setHint("Enter your username");	
        }
       
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        
        userEdit.setText(prefs.getString("username"+key, "") );
        passEdit.setText(prefs.getString("password"+key, "") );
                
        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) 
    {
        super.onDialogClosed(positiveResult);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(positiveResult)
        {
        	prefs.edit().putString("username"+key, userEdit.getText().toString()).commit();
        	// Each commit is separate, so listeners see a username change and a password change as
        	// two events.
        	prefs.edit().putString("password"+key, passEdit.getText().toString()).commit();
        }
                
        // Persists the outcome under the bare key, separate from the credential entries.
        persistBoolean(positiveResult);
    }    
}
