/*
 * Runs the app's main screen, which collects a user name, password and gateway choice and can be
 * launched by other apps' share or view intents. onCreate applies the saved theme, restores the
 * fields and spinner from the activity's private preferences, and turns incoming text, vCard or
 * data-URI content into values on SendMessage. It then simulates presses of the send button and of
 * the dialog's second option. onClick only builds the option views when both fields hold text, so
 * that automatic path works only after credentials have been entered. onPause writes the fields
 * back under the same keys that onCreate reads.
 */
package util.sms;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import util.sms.preferences.Preferences;

public class FreeSMSIndiaActivity extends Activity implements View.OnClickListener  {
  
	
	/**
	 * Rebuilt on every accepted send click; the two option views below come from its layout and
	 * stay null until the first click passes the non-empty check.
	 */
	AlertDialog selectDialog; 
	Button sendButton;
	EditText userField,passField;
	int gatewayIndex;
	/**
	 * Parsed from the "themes" default preference in onCreate and passed to applyTheme.
	 */
	int themeIndex;
	TextView firstViewOption,secondViewOption;
	
	/**
	 * Reads the stream in EXTRA_STREAM line by line and keeps the value of every line starting
	 * with "FN:", "TEL" or "EMAIL", one per line. Returns "" when there is no stream or anything
	 * throws.
	 */
	private String  extractVcardText(Intent intent)
	{
		String returnValue = "";
		try
		{
		
		Uri uri = null;
		 uri = (Uri) intent
		.getParcelableExtra(Intent.EXTRA_STREAM);
		if (uri != null) {
		    ContentResolver cr = getContentResolver();
		    // The cursor is opened and advanced, and closed only after the stream has been read.
		    Cursor cursor = cr.query(uri, null, null, null, null);
		    cursor.moveToNext();

		    AssetFileDescriptor fd = getContentResolver()
		            .openAssetFileDescriptor(uri, "r");
		    FileReader fReader = new FileReader(fd.getFileDescriptor());
		    BufferedReader reader = new BufferedReader(fReader);
		    String inputLine;
		    String newline = "\n";
		    while ((inputLine = reader.readLine()) != null) {
		    	if(inputLine.startsWith("FN:"))
		    	{
		    		// split with limit -1 keeps empty fields, so the value is the text between the
		    		// first and second colon. For example, "TEL;TYPE=CELL:12345" appends
		    		// "12345\n", and "FN:" appends just "\n".
		    		returnValue = returnValue.concat(inputLine.split(":", -1)[1] + newline);
		    	}
		    	if(inputLine.startsWith("TEL"))
		    	{
		    		// A matching line that has no colon makes index 1 throw. The catch then
		    		// discards everything gathered so far.
		    		returnValue = returnValue.concat(inputLine.split(":", -1)[1] + newline);
		    	}
		    	if(inputLine.startsWith("EMAIL"))
		    	{
		    		returnValue = returnValue.concat(inputLine.split(":", -1)[1] + newline);
		    	}
		        
		    }
		    reader.close();
		    fd.close();
		    cursor.close();
		}
		}catch(Exception e)
		{
			// Any read or parse failure yields no text at all
			returnValue = "";
		}
		return returnValue;
	}
	
	
	private void showHelpDialog()
	{
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		View  helpDialog_layout =inflater.inflate(R.layout.display_help_custom_dialog, null);
		dialogbuilder.setView(helpDialog_layout);
		dialogbuilder.setTitle("Help");
		dialogbuilder.setIcon(R.drawable.help_and_support);
		
		// The dialog is created before the listeners are attached so the OK button's listener can
		// be given this dialog instance.
		final AlertDialog dialog = dialogbuilder.create();
		
		
		Button okbtn = (Button) helpDialog_layout.findViewById(R.id.Button01);
		Button nextbtn = (Button) helpDialog_layout.findViewById(R.id.button1);
		CheckBox hidedialogcb = (CheckBox) helpDialog_layout.findViewById(R.id.checkBox1);
		
		nextbtn.setOnClickListener(new PreferencesOpenListener(this));
		hidedialogcb.setOnCheckedChangeListener(new HelpDialogCheckListener(this));
		okbtn.setOnClickListener(new DialogCloseListener(this, dialog));
		dialog.show();
	}

	/**
	 * Sets one of two platform themes on the given activity. The caller must invoke it before
	 * content views are inflated, since setTheme does not restyle views that already exist.
	 */
	@SuppressLint("NewApi")
	public static void applyTheme(int themeindex,Activity subjectActivity)
	{
		// Any other theme index leaves the activity's theme unchanged
		switch(themeindex)
		{
		case 1:
			
			// Holo themes exist only from API level 11. Older devices fall back to the classic
			// light or black theme of the same shade.
			if(Build.VERSION.SDK_INT >= 11 )
			{
				subjectActivity.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
			}
			else
			{
				subjectActivity.setTheme(android.R.style.Theme_Light);
			}
			
			
			break;
		case 2:
			
			if(Build.VERSION.SDK_INT >= 11 )
			{
				subjectActivity.setTheme(android.R.style.Theme_Holo_NoActionBar);
			}
			else
			{
				subjectActivity.setTheme(android.R.style.Theme_Black);
			}
			
			
			break;	
			
		}
	
}
	
	
	/**
	 * Ignores any view other than sendButton and does nothing while either field is empty, so the
	 * option fields keep their previous values. Otherwise it builds the selection dialog and fires
	 * the first option's listener at once; the dialog itself is not shown here.
	 */
	@Override
	public void onClick(View arg0) {
		
		if(arg0== sendButton && !(userField.getText().toString().equals("")) && !(passField.getText().toString().equals("")))
		{
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = this.getLayoutInflater();
			View  whichAppDialog_Layout =inflater.inflate(R.layout.select_action_custom_dialog, null);
			builder.setView(whichAppDialog_Layout);
		
		 firstViewOption = (TextView) whichAppDialog_Layout.findViewById(R.id.textView1112);
		 secondViewOption = (TextView) whichAppDialog_Layout.findViewById(R.id.textView1113);
		
		builder.setTitle("Select View");
		
		selectDialog = builder.create();
		
		firstViewOption.setOnClickListener(new LoginSaveListener(this));
		
		
		secondViewOption.setOnClickListener(new SendLaunchListener(this));
		firstViewOption.performClick(); // First option is launched by default
		
		
		
	}
	}
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Stored as a string with default "1". A value that is not an integer makes
    	// Integer.valueOf throw and the activity fails to start.
    	String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("themes", "1");
		
		themeIndex = Integer.valueOf(theme);
		// Must come before super.onCreate and setContentView so the layout is inflated with the
		// chosen theme.
		applyTheme(themeIndex, this); // Apply the selected theme before the content is created
    	
    	
        super.onCreate(savedInstanceState);
        // This is the activity's own preference file, separate from the default preferences that
        // hold the theme. onPause writes to it and onDestroy clears keys in it.
        SharedPreferences prefs=getPreferences(Activity.MODE_PRIVATE);
        setContentView(R.layout.main);

        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        ArrayList ac = new ArrayList();
        for (Account account : accounts) {
            String possibleEmail = account.name;
            String type = account.type;

            if (account.type.equals("com.google")) {
                ac.add(account.name);
            }
        }
        
        sendButton = (Button)findViewById(R.id.button1);
        userField = (EditText)findViewById(R.id.editText1);
        passField = (EditText)findViewById(R.id.editText2);
        
        sendButton.setOnClickListener(this);
       
       Spinner listSpinner = (Spinner)findViewById(R.id.spinner);
       ArrayAdapter<CharSequence> listAdapter = ArrayAdapter.createFromResource(
               this, R.array.gateways, android.R.layout.simple_spinner_item);
        listAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        listSpinner.setAdapter(listAdapter);
        // These earlier selections are overridden by the saved selection applied below. Because
        // the listener is attached in between, it also sees the later changes.
        listSpinner.setSelection(gatewayIndex);
        listSpinner.setOnItemSelectedListener(new GatewaySpinnerListener(this));
     
        listSpinner.setSelection(gatewayIndex);
        
        
        // A missing key gives null, which leaves the field empty.
        userField.setText(prefs.getString("user", null));
        passField.setText(prefs.getString("pass", null));
        // Falls back to position 1 when no selection has been saved yet.
        listSpinner.setSelection(prefs.getInt("spinnerSelection", 1));
        
        
        //Listen to Intents
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        
        // Any ACTION_SEND content stores the message and then simulates the send click. The second
        // option fires only if that click created it, that is, only when both fields were filled.
        if (Intent.ACTION_SEND.equals(action)) {
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                // A share without text stores "" rather than null.
                SendMessage.savedMessage = sharedText == null ? "" : sharedText;
                sendButton.performClick();
                
                if(null!=secondViewOption)
                {
                	secondViewOption.performClick();
                }
            }
            else if(type.endsWith("vcard"))
            {
            	SendMessage.savedMessage=extractVcardText(intent);
            	sendButton.performClick();
            	
            	if(null!=secondViewOption)
            	{
            		secondViewOption.performClick();
            	}
            }
        }
        
        
        //Intent URL Handle
        SendMessage.savedNumbers = intent.getDataString();
        
        // Values of up to two characters are ignored; for example "sms:98" (6 characters) triggers
        // the automatic send path, "ab" does not.
        if(null!=SendMessage.savedNumbers && SendMessage.savedNumbers.length()>2)
        {
        	sendButton.performClick();
        	
        	if(null!=secondViewOption)
        	{
        		secondViewOption.performClick();
        	}
        }
        
        
        
        
       // Defaults to true, so the help dialog appears on first launch even after an automatic send
       // path has run.
       boolean showHelpdialog = getPreferences(Activity.MODE_PRIVATE).getBoolean("helpdialog", true);
       if(showHelpdialog)
		{
    		   showHelpDialog();
		}
      
       
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainactivitymenu, menu);
        return true;
    }
    
    @Override
    public void onDestroy()
    {
    	// Each key gets its own editor and synchronous commit, so both are empty on the next
    	// start.
    	getPreferences(Activity.MODE_PRIVATE).edit().putString("way2smsAction", "").commit();
		getPreferences(Activity.MODE_PRIVATE).edit().putString("160by2Action","").commit();
    	
    	super.onDestroy();
    }

    /**
     * Handles the four menu entries: preferences, help, sharing the app through a chooser, and
     * opening its store listing. Every item, including unknown ones, reports the selection as
     * handled.
     */
    @SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
    // Handle item selection
    switch (item.getItemId()) {
        case R.id.item1:
        	
        	startActivity(new Intent(getBaseContext(), Preferences.class));
            
            return true;
       
        case R.id.item2:
        	
        	showHelpDialog();
            
            
            return true;
            
        case R.id.item3:
        	
        	
        	Intent sendAppIntent = new Intent(Intent.ACTION_SEND);
        	sendAppIntent.setType("text/plain");
        	sendAppIntent.putExtra(Intent.EXTRA_SUBJECT, "Send Free Sms Using Your Phone!!");
        	sendAppIntent.putExtra(Intent.EXTRA_TEXT, "Hey Guys I'm using Free SMS India to Send free sms across India.\nGive it a Try!! \n\nDownload here:\n"+"https://market.android.com/details?id=util.sms ");
        	startActivity(Intent.createChooser(sendAppIntent, "Share Via"));
        
            return true;
            
        case R.id.item4:
        	
        	Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        	rateIntent.setData(Uri.parse("market://details?id=util.sms"));
        	startActivity(rateIntent);
        
            return true;
            
        default:
            return true;
    }
	}
    
   

    
    
    /**
     * Saves after super.onPause using the keys onCreate restores from. The fields are looked up
     * again by id rather than through the cached references.
     */
    @Override
	protected void onPause() {
	super.onPause();
	SharedPreferences.Editor editor = getPreferences(Activity.MODE_PRIVATE).edit();
    String user = ((EditText) findViewById(R.id.editText1)).getText().toString();
    String pass = ((EditText) findViewById(R.id.editText2)).getText().toString();
    
    editor.putString("user", user);
    editor.putString("pass", pass);
    editor.putInt("spinnerSelection", ((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());
    // commit writes synchronously, so the values are on disk before the activity can be killed.
    editor.commit();
	
}

	
}
