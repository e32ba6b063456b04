/*
 * Collects recipients and a message, then sends it on a worker thread through the gateway whose
 * index is stored under "gatewayID", or through SmsManager for the paid entry. onClick starts the
 * thread. Its run() copies that gateway's saved login, picks a branch by the gateway's name in
 * R.array.gateways, records successful sends, and keeps a Looper alive for the dialogs it builds.
 * Recipients arrive as "<name>number" entries from the contact picker or a contact URI in
 * onActivityResult. Drafts persist in the "mobnos" and "message" preferences, written in onPause
 * and read back in onCreate.
 */
package util.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.c_2;

import java.util.Calendar;
import java.util.List;

import util.db.ContactStore;
import util.db.MessageStore;
import util.sms.inbox.SmsProvider;
import util.sms.preferences.Preferences;
import util.sms.scheduler.ScheduledSMSList;
import util.sms.scheduler.SmsScheduler;

/** The activity that allows the user to actually send SMS messages. */
public class SendMessage extends Activity implements View.OnClickListener,
		c_2, Runnable {

	
	/**
	 * username and password are reloaded from the "username" and "password" preferences before
	 * each send or schedule. onClick fills numbers and messageText from the fields. statusMessage
	 * holds the refusal text that run() reports for multi-recipient sends on single-recipient
	 * gateways.
	 */
	String username, password, numbers, messageText, statusMessage;
	
	EditText messageBox;

	AutoCompleteTextView numberField;

	/**
	 * Read once in onCreate for the length limit; run() and the schedule button read "gatewayID"
	 * from preferences again, so they use the value stored at that moment instead of this copy.
	 */
	int gatewayId;

	AlertDialog gatewayDialog, confirmDialog;
	
	SharedPreferences prefs;

	Button sendButton, contactsButton, clearMessageButton, clearNumberButton, cancelMessageButton,
	clearAllButton, clearNumbersButton, collectionButton;
	
	ImageButton scheduleImageButton;

	TextView charCountView;

	MessageStore messageStore;

	Thread sendThread;
	
	/**
	 * Set in onCreate from SmsSender for the current username; onPause turns both into "" when
	 * either is null.
	 */
	public String sessionId;
	public String sessionToken;
	
	String gatewayName;
	
	/**
	 * Parsed from the second entry of SmsSender.getGaeUrls(), while gatewayName takes the first.
	 */
	int maxRecipients;
	
	/**
	 * Taken from the "messagesave" preference, default false; in run() each recipient gets an
	 * SmsProvider insert only while this is false.
	 */
	boolean saveSentMessages;

	/**
	 * Static, so it outlives this activity instance; onCreate puts a non-empty value back into the
	 * message box, and the clear-message button empties it.
	 */
	public static String savedMessage;

	/**
	 * Static recipient text handed to SmsSender.parsePhoneIntoField in onCreate.
	 */
	public static String savedNumbers;

	ProgressDialog progressDialog;

	/**
	 * Static suffix of the form "&versionCode=12", or "&versionCode=UNKNOWN" when the package
	 * lookup fails.
	 */
	public static String versionParam;
	
	String userAgent;
	
	private com.google.ads.h adView;
	
	ContactStore contactStore;
	
	/**
	 * Key of the string list the contact picker returns, read in onActivityResult case 1.
	 */
	public static final String selectedNumbersKey = "contacts";

	public static String extraKey;

	/**
	 * Created with the activity instance; run() passes it to every SmsSender send call and calls
	 * its handleMessage directly to report status, so that code runs on the worker thread.
	 */
	private Handler messageHandler = new SendResultHandler(this);

	// Receivers of the paid send's SMS_SENT and SMS_DELIVERED broadcasts, released in onDestroy
	SmsSentReceiver sentReceiver;
	SmsDeliveredReceiver deliveredReceiver;

	/**
	 * Launches a fixed activity of another package when isPackageInstalled finds that package,
	 * with FLAG_ACTIVITY_NEW_TASK so it opens in its own task. Otherwise a Yes/No dialog offers
	 * the download, and MarketLinkListener handles Yes.
	 */
	private void openSmsCollection() {

		if (isPackageInstalled("com.cliqs.smslibrary")) {

			Intent launchIntent = new Intent("android.intent.action.MAIN",
					null);
			launchIntent.setAction(android.content.Intent.ACTION_MAIN);
			launchIntent
					.addCategory(android.content.Intent.CATEGORY_LAUNCHER);

			launchIntent
					.setComponent(new ComponentName(
							"com.cliqs.smslibrary",
							"com.cliqs.smslibrary.activity.splashScreen"));
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			this.startActivity(launchIntent);

		} else {

			new AlertDialog.Builder(this)
					.setTitle("SMS Collection!")
					.setMessage(
							"Do you want to download SMS Collection!?")
					.setPositiveButton("Yes", new MarketLinkListener(this))
					.setNegativeButton("No",
							new EmptyDialogClickListener(this)).show();

		}

	}

	/**
	 * Sends inMessage to every comma-separated number in inNos, moving the progress bar to 40, 60
	 * and 100. It returns true in every case; the outcome of each message comes back only through
	 * the SMS_SENT and SMS_DELIVERED broadcasts.
	 */
	private boolean sendTextMessages(final ProgressDialog progressDialog,
			String inNos, String inMessage, final Context context,
			Handler handler) {
		progressDialog.setProgress(40);

		boolean rv = true;

		// Receivers are registered before any message is sent so SMS_SENT and SMS_DELIVERED
		// broadcasts are not missed. The first call registers the pair that serves every send.
		if (sentReceiver == null) {
			registerReceiver(sentReceiver = new SmsSentReceiver(this, handler), new IntentFilter(
					"SMS_SENT"));
			registerReceiver(deliveredReceiver = new SmsDeliveredReceiver(this, context),
					new IntentFilter("SMS_DELIVERED"));
		}

		progressDialog.setProgress(60);
		SmsManager smsManager = SmsManager.getDefault();

		int count = 0;

		// Numbers get request codes 1, 2, 3 and so on. With the same action and flag 0, equal
		// request codes would make getBroadcast return one shared PendingIntent. Distinct codes
		// give each message its own sent and delivered intents. Example: "111,222" sends two
		// messages with codes 1 and 2.
		for (String phone : inNos.split(",")) {

			count++;

			smsManager.sendTextMessage(phone, null, inMessage,
					PendingIntent.getBroadcast(context, count, new Intent(
							"SMS_SENT"), 0), PendingIntent.getBroadcast(
							context, count, new Intent("SMS_DELIVERED"), 0));
		}

		progressDialog.setProgress(100);

		return rv;

	}

	/**
	 * True unless getPackageInfo throws NameNotFoundException, which it does when no installed
	 * package has that name.
	 */
	private boolean isPackageInstalled(String packagename) {
		boolean installed = true;

		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Copies the login stored for the current gateway index into the plain "username" and
	 * "password" keys that the send and schedule paths read. Example: with gatewayID 3,
	 * "username3" and "password3" are copied. A missing key copies "", which fails the login check
	 * for every index except 8.
	 */
	private void loadGatewayCredentials() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		int index = prefs.getInt("gatewayID",0);
		prefs.edit().putString("username", prefs.getString("username"+index,"")).commit();
		prefs.edit().putString("password", prefs.getString("password"+index,"")).commit();
	}
	
	/**
	 * Builds the same suffix that onCreate stores in versionParam, for example "&versionCode=12".
	 * run() calls it again for each gateway call instead of reading the field.
	 */
	private String buildVersionParam() {
		
		String rv;
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			rv = "&versionCode=" + pInfo.versionCode;
		} catch (NameNotFoundException e1) {
			rv = "&versionCode=" + "UNKNOWN";

			e1.printStackTrace();
		}
		
		return rv;
	}
	
	
	/**
	 * Acts only when the argument is this activity's own adView object.
	 */
	@Override
	public final void a(final com.google.ads.a_2 ad) {
		if (ad == adView) {
			adView.a();
		}
	}

	/**
	 * For the adView object, stores -1 as lastAdShownDay. -1 never equals a DAY_OF_YEAR value (1
	 * to 366), so the next onCreate makes a fresh request.
	 */
	@Override
	public final void b(final com.google.ads.a_2 ad) {
		if (ad == adView) {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			prefs.edit().putInt("lastAdShownDay", -1).commit();
		}
	}

	/**
	 * Request code 1 comes from ContactsList, 2 from a contact URI, and 3 from MessageSentList or
	 * ScheduledSMSList with the chosen text in "msg".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case 1:

			if (resultCode == RESULT_OK) {

				// A missing "number" extra, or one of two characters or fewer, means the picker
				// returned a selection list; a longer value replaces the whole field as it is.
				if ((data.getCharSequenceExtra("number") == null)
						|| (data.getCharSequenceExtra("number").length() <= 2)) {

					// Each entry must hold "name\nnumber", or index [1] throws. Spaces are removed
					// before SmsSender.normalizePhoneNumber, and entries are appended as
					// "<name>number" joined by commas. Example: "Name\n98 450" on an empty field
					// gives "<Name>" followed by the normalized "98450".
					List<String> selectedNumbers = data
							.getStringArrayListExtra(selectedNumbersKey);

					for (String details : selectedNumbers) {

						String name = details.split("\n")[0];

						String number = SmsSender
								.normalizePhoneNumber(details.split("\n")[1]
										.replace(" ", ""));

						if (numberField.getText().toString().equals("")) {
							numberField.setText("<" + name + ">" + number);
						} else {
							numberField.setText(numberField.getText()
									.toString()
									+ ",<" + name + ">" + number);

						}

					}
				} else {

					numberField.setText(data.getCharSequenceExtra("number"));

				}
			}

			break;

		case 2:

			if (resultCode == RESULT_OK) {

				try {

					String str = "";

					Uri uri = data.getData();

					// Reads the picked contact's _ID, then the first phone row for that contact. A
					// contact without a phone row leaves name and str as "", and the field still
					// gets an entry built from the empty name and the normalized empty string.
					android.database.Cursor managedCursor = managedQuery(uri,
							null, null, null, null);

					ContentResolver cr = getContentResolver();

					if (managedCursor.moveToFirst()) {

						String id = managedCursor.getString(managedCursor
								.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

						Cursor pointCur = cr.query(Phone.CONTENT_URI, null,
								Phone.CONTACT_ID + " = ?",
								new String[] { id }, null);

						String name = "";

						if (pointCur.moveToFirst()) {
							name = pointCur.getString(pointCur
									.getColumnIndex(Phone.DISPLAY_NAME));
							str = pointCur.getString(pointCur
									.getColumnIndex(Phone.NUMBER));
						}
						// Only the phone cursor is closed here; managedCursor came from
						// managedQuery, so the activity manages its lifetime.
						pointCur.close();

						Log.e("Phone no & name :***: ", name + " : " + str);

						str = SmsSender.normalizePhoneNumber(str);

						if (numberField.getText().toString().equals("")) {
							numberField.setText("<" + name + ">" + str);
						} else {

							numberField.setText(numberField.getText()
									.toString()
									+ ",<" + name + ">" + str);

						}

					}

				} catch (IllegalArgumentException e) {

					// getColumnIndexOrThrow raises IllegalArgumentException when the returned rows
					// lack an _ID column. This and any other failure are only logged, and the
					// field keeps its old text because setText is the last step.
					e.printStackTrace();

					Log.e("IllegalArgumentException :: ", e.toString());

				} catch (Exception e) {

					e.printStackTrace();

					Log.e("Error :: ", e.toString());
				}

			}

			break;

		// MessageSentList and ScheduledSMSList both use request code 3; a missing "msg" extra
		// passes null to setText, which shows an empty box.
		case 3:
			if (resultCode == RESULT_OK) {
				String selectedSmsText = data.getStringExtra("msg");
				messageBox.setText(selectedSmsText);
			}

			break;
		default:
			break;

		}

	}

	@Override
	public void onClick(View v) {

		// Sending starts only when the tag-stripped numbers are non-empty and the trimmed message
		// has text; otherwise the tap does nothing. The progress dialog is kept in a field because
		// run() advances it from the worker thread.
		if (v == sendButton) {

			numbers = SmsSender.stripTags(numberField.getText()
					.toString());

			// The trimmed text is used only for this check; run() sends the untrimmed messageBox
			// text.
			messageText = messageBox.getText().toString().trim();

			if (!"".equals(numbers) && messageText.length() > 0) {

				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage("Sending SmS..Please Wait...");
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						"Hide", new DialogDismissListener(this));

				progressDialog.setMax(100);
				progressDialog.setProgress(0);
				progressDialog.show();
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new CancelInterruptListener(this));
				// Each send gets a new Thread, so run() calls Looper.prepare once on each thread.
				sendThread = new Thread(this);
				sendThread.start();
			}
		}
		
		// Uses the same login rule as run(): gateway index 8 needs none. SmsScheduler receives the
		// login, the cleaned comma list, the gateway index and the trimmed message as extras.
		if(v == scheduleImageButton){
			
			loadGatewayCredentials();
			
			int gatewayID = prefs.getInt("gatewayID",0);
			
			 username = prefs.getString("username","");
			 password = prefs.getString("password","");
			
			if((username.length() == 0 || password.length() == 0) && gatewayID != 8){
				
				Toast.makeText(getApplicationContext(),"You Havent set the login details for the selected gateway \n Go to Settings>Setup Gateways",Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			String numbers = SmsSender.cleanCommaList(numberField.getText().toString());
			
			Intent intentSchedule = new Intent(getApplicationContext(),SmsScheduler.class);
			intentSchedule.putExtra("user", username);
			intentSchedule.putExtra("pass", password);
			intentSchedule.putExtra("mobnos",numbers);
			intentSchedule.putExtra("gatewayID", gatewayID);
			intentSchedule.putExtra("msg", messageBox.getText().toString().trim());
		
			startActivity(intentSchedule);
		}

		// Request code 1 routes the picker's result to case 1 of onActivityResult.
		if (v == contactsButton) {

			try {
				Intent intent = new Intent(getApplicationContext(),
						ContactsList.class);

				startActivityForResult(intent, 1);

			} catch (Exception e) {
				e.printStackTrace();

				Log.e("Error in intent : ", e.toString());
			}

		}

		// Also empties the static draft, so the next onCreate does not restore the old message.
		if (v == clearMessageButton) {
			messageBox.setText("");
			savedMessage = "";
		}

		if (v == clearNumbersButton) {
			numberField.setText("");
		}

		if (v == clearNumberButton) {

			numberField.setText("");
			confirmDialog.dismiss();
		}

		if (v == cancelMessageButton) {

			messageBox.setText("");
			confirmDialog.dismiss();

		}

		if (v == clearAllButton) {

			numberField.setText("");
			messageBox.setText("");

			confirmDialog.dismiss();
		}

		if (v == collectionButton) {

			openSmsCollection();

		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The theme is applied before super.onCreate and setContentView so the layout inflates
		// with it. "themes" is stored as a string, and a non-numeric value makes Integer.valueOf
		// throw.
		FreeSMSIndiaActivity.applyTheme(
				Integer.valueOf(preferences.getString("themes", "1")), this);

		saveSentMessages = preferences.getBoolean("messagesave", false);

		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		gatewayId = prefs.getInt("gatewayID", 0);

		messageStore = new MessageStore(this);

		// Gives the same value buildVersionParam computes, kept in the static versionParam.
		try {

			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			versionParam = "&versionCode=" + pInfo.versionCode;

		} catch (NameNotFoundException e1) {
			versionParam = "&versionCode=" + "UNKNOWN";

			e1.printStackTrace();

		}

		userAgent = getString(R.string.useragent);

		setContentView(R.layout.sendsms);

		contactsButton = (Button) findViewById(R.id.button3);
		sendButton = (Button) findViewById(R.id.button2);
		messageBox = (EditText) findViewById(R.id.editText4);

		numberField = (AutoCompleteTextView) findViewById(R.id.editText3);
		
		if(Build.VERSION.SDK_INT < 11){
		numberField.setTextColor(getResources().getColor(R.color.black));
		}

		charCountView = (TextView) findViewById(R.id.textView10);
		clearMessageButton = (Button) findViewById(R.id.button11);
		clearNumbersButton = (Button) findViewById(R.id.button191);
		scheduleImageButton = (ImageButton)findViewById(R.id.imageScheduleBtn1);

		username = prefs.getString("username", "");

		password = prefs.getString("password", "");

		messageBox.addTextChangedListener(new CharCountWatcher(this));
		
		sendButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);
		clearMessageButton.setOnClickListener(this);
		clearNumbersButton.setOnClickListener(this);
		scheduleImageButton.setOnClickListener(this);
		// Restores the draft onPause saved; savedNumbers and the non-empty savedMessage are
		// applied afterwards and can replace it.
		numberField.setText(prefs.getString("mobnos", ""));
		messageBox.setText(prefs.getString("message", ""));

		contactStore = new ContactStore(this);

		// The field gets a dropdown adapter only when ContactStore has suggestions;
		// getSuggestions() is called once for the test and again for the adapter.
		if (contactStore.getSuggestions().length > 0)
		 {

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					contactStore.getSuggestions());

			numberField.setDropDownBackgroundResource(R.color.grey);

			numberField.setOnItemClickListener(new ItemClickHandler(this));

			numberField.setAdapter(adapter);

		}

		
		
			 // Both values come from SmsSender for the username loaded above; onDestroy later
			 // blanks the two action preferences.
			 sessionId = SmsSender.getWay2smsAction(prefs,username);
			 
			 sessionToken = SmsSender.get160by2Action(prefs,username);

			gatewayName = SmsSender.getGaeUrls().get(0);
			// The second entry of getGaeUrls() must be an integer string, or Integer.valueOf
			// throws NumberFormatException.
			maxRecipients = Integer.valueOf(SmsSender.getGaeUrls().get(1));

			SmsSender.parsePhoneIntoField(savedNumbers,numberField);

			if ((savedMessage != null) && !savedMessage.equals("")) {

				try {
					messageBox.setText(savedMessage);
				} catch (Exception e) {
					messageBox.setText("");
				}
			}

			SmsSender.applyLengthLimit(gatewayId, messageBox, charCountView);

			// The signature goes into an empty box; a restored draft or shared text stays as it is.
			if (preferences.getBoolean("enable_signature", false)
					&& messageBox.getText().length() == 0) {
				String signature = preferences.getString("signature_message",
						"");

				// Example: signature "abc" fills the box with "\n\n-abc".
				messageBox.setText("\n" + "\n" + "-" + signature);
			}

			adView = new com.google.ads.h(this,
					"YOUR_AD_PUBLISHER_ID");

			SharedPreferences preferences2 = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			// -1 means no request has been made yet, or b() reset it. Any other value is a stored
			// day of the year, so at most one request is made per calendar day.
			int lastAdShownDay = preferences2.getInt("lastAdShownDay", -1);

			Calendar cal1 = Calendar.getInstance();

			int today = cal1.get(Calendar.DAY_OF_YEAR);

			if (lastAdShownDay != today) {
				// Request an ad at most once per day
				com.google.ads.d request = new com.google.ads.d();
				adView.a(request);
				preferences2.edit().putInt("lastAdShownDay", today).commit();
			}

			adView.a(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInf = getMenuInflater();

		menuInf.inflate(R.menu.sendmessagemenu, menu);

		menu.findItem(R.id.item22).setIcon(R.drawable.smscoll);

		return true;
	}

	@Override
	public void onDestroy() {

		
			// Blanks both action preferences. The receivers exist only after a paid send, and
			// sendTextMessages registers both together, so checking sentReceiver covers
			// deliveredReceiver. Unregistering a receiver that was never registered would throw
			// IllegalArgumentException.
			prefs.edit().putString("160by2Action","").commit();
			prefs.edit().putString("way2smsAction","").commit();
			if (sentReceiver != null) {
				unregisterReceiver(sentReceiver);
				unregisterReceiver(deliveredReceiver);
			}
		 

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true, whether or not this switch handles it.
		switch (item.getItemId()) {

		case R.id.item21:
			try {

				Intent myIntent = new Intent(getApplicationContext(),
						MessageSentList.class);

				startActivityForResult(myIntent, 3);
			} catch (Exception e) {

				e.printStackTrace();

				Log.e("Error in intent : ", e.toString());
			}

			break;

		case R.id.item27:
			
			// The dialog preselects the entry at the stored "gatewayID", so each name's position
			// lines up with a stored index. Index 8 is the paid entry that needs no login in
			// onClick and run().
			CharSequence[] gateways = { "Way2Sms", "FullonSMS",
					"Way2SMS Account 2", "160by2", "YouMint",
					"FullonSMS Account 2", "IndyaRocks", "Ultoo",
					"Paid SMS (Normal SMS)", "FreeSMS8" };

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			int gatewayPref = preferences.getInt("gatewayID", 0);

			AlertDialog.Builder choiceBuilder = new AlertDialog.Builder(this);

			choiceBuilder.setTitle("Select Gateway");

			choiceBuilder.setSingleChoiceItems(gateways, gatewayPref,
					new GatewayChoiceListener(this));

			gatewayDialog = choiceBuilder.create();
			gatewayDialog.show();

			break;

		case R.id.item26:

			Intent intent = new Intent(getBaseContext(), Preferences.class);
			startActivity(intent);

			break;

		case R.id.item28:

			Intent intent1 = new Intent(getBaseContext(),
					ScheduledSMSList.class);
			// Shares request code 3 with the sent-message list, so a chosen "msg" text lands in
			// the message box.
			startActivityForResult(intent1, 3);

			break;

		case R.id.item22:

			openSmsCollection();

			break;

		case R.id.item23:

			Intent browseInt = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://smsapp.example"));
			startActivity(browseInt);

			break;

		case R.id.item24:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT,
					"Send Free Sms Using Your Phone!!");
			share
					.putExtra(
							Intent.EXTRA_TEXT,
							"Hey Guys I'm using Free SMS India to Send free sms across India."
									+ "\n"
									+ "Give it a Try!! \n\n"
									+ "Download here:\n"
									+ "http://smsapp.example ");
			startActivity(Intent.createChooser(share, "Share Via"));

			break;

		case R.id.item25:

			// Builds the help dialog from a custom layout. OK closes it through
			// DismissClickListener, one button opens preferences through OpenPreferencesListener,
			// and HelpCheckListener handles the checkbox.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

			LayoutInflater factory = getLayoutInflater();

			View DialogView = factory.inflate(
					R.layout.display_help_custom_dialog, null);

			dialogBuilder.setView(DialogView);

			dialogBuilder.setTitle("Help");
			
			dialogBuilder.setIcon(R.drawable.help_and_support);

			AlertDialog customDialog = dialogBuilder.create();

			Button okButton = (Button) DialogView.findViewById(R.id.Button01);

			Button openPreferenceButton = (Button) DialogView
					.findViewById(R.id.button1);

			CheckBox dontShowAgain = (CheckBox) DialogView
					.findViewById(R.id.checkBox1);

			openPreferenceButton.setOnClickListener(new OpenPreferencesListener(
					this));
			dontShowAgain.setOnCheckedChangeListener(new HelpCheckListener(
					this));
			okButton.setOnClickListener(new DismissClickListener(this,
					customDialog));

			customDialog.show();

			break;

		default:
			break;
		}
		return true;

	}


	@Override
	protected void onPause() {

		super.onPause();

		// Saves both fields under "mobnos" and "message", which onCreate reads back. The views are
		// found by the same ids as numberField and messageBox.
		SharedPreferences.Editor editor = prefs.edit();

		String numbers = ((EditText) findViewById(R.id.editText3)).getText()
				.toString();

		String message = ((EditText) findViewById(R.id.editText4)).getText()
				.toString();

		// Only the in-memory session fields change here; only the two field texts are committed.
		if (sessionId == null || sessionToken == null) {
			sessionId = "";
			sessionToken = "";
		}

		editor.putString("mobnos", numbers);
		editor.putString("message", message);
		editor.commit();

	}


	@Override
	public void run() {

		// Copies the current gateway's login first, so the preference reads below see that
		// gateway's credentials.
		loadGatewayCredentials();

		// Gives this worker thread a message queue, which the Dialog objects built below need.
		// prepare may run only once per thread, and that holds because onClick starts a new Thread
		// for every send.
		Looper.prepare();
		
		username = prefs.getString("username", "");
 		password = prefs.getString("password", "");
 		
 		int gatewayID = prefs.getInt("gatewayID",0);

		// Every index except 8 needs a username and password; an empty one fills the bar and
		// reports a status message instead of sending.
		if ((username.length() == 0 || password.length() == 0) && gatewayID != 8) {

			progressDialog.setProgress(100);

			messageHandler
					.handleMessage(SmsSender
							.createResultMessage(
									messageHandler,
									"You Havent set the login details for the selected gateway \n Go to Settings>Setup Gateways"));

			// loop() blocks here until QuitLooperTask quits the Looper, keeping queued work for
			// this thread running.
			messageHandler.postDelayed(new QuitLooperTask(Looper.myLooper()), QuitLooperTask.DELAY);
			// Once the loop ends, the method returns without trying any gateway.
			Looper.loop();

			return;
		}

		// Tags are stripped and the list cleaned before splitting, so numbersArray has one entry
		// per recipient. Example: "111,222" gives two entries, which the single-recipient gateways
		// below refuse.
		String numbers = SmsSender.stripTags(numberField.getText().toString());

		numbers = SmsSender.cleanCommaList(numbers);

		String[] numbersArray = numbers.split(",");

		// gatewayID must index into R.array.gateways, or the lookup throws
		// ArrayIndexOutOfBoundsException. Each block below compares that one name
		// case-insensitively, so only a block whose string matches runs.
		String[] gateways = getResources().getStringArray(R.array.gateways);

		if (gateways[gatewayID].equalsIgnoreCase("FullonSMS")) {

			Dialog dialog = new Dialog(this);
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			
			dialog.setContentView(R.layout.custom_progress_bar_freesms8);
			
			dialog.setCancelable(true);

			// Passes 1 where the second-account block passes 2. Everything else matches, including
			// the custom Dialog handed to the sender.
			boolean result = SmsSender.sendViaFullonGateway(progressDialog,
					messageHandler, numbers, username, password, userAgent,
					messageBox.getText().toString(), buildVersionParam(), 0, 1, getApplicationContext(),dialog);

			// On success, writeToSentLog records the message once. Then each recipient bumps the
			// message count and, when saveSentMessages is false, gets its own SmsProvider insert.
			// Every gateway block repeats this pattern.
			if (result) {

				SmsSender.writeToSentLog(numberField,messageBox,messageStore);

				for (String phone : numbersArray) {

					SmsSender.incrementMessageCount(getApplicationContext());
					if (!saveSentMessages)
						SmsProvider.insertSms(getApplicationContext(), phone,
								messageBox.getText().toString());
				}

			}

		}
		if (gateways[gatewayID].equalsIgnoreCase("Way2Sms")) {

			// The action is fetched from preferences for the current username rather than taken
			// from sessionId set in onCreate.
			String action = SmsSender.getWay2smsAction(prefs,username);

			boolean result = SmsSender.sendViaWay2SmsGateway(progressDialog,
					messageHandler, numbers, username, password, userAgent,
					action, messageBox.getText().toString(), buildVersionParam(), prefs, 0,getApplicationContext(),true);

			if (result) {

				SmsSender.writeToSentLog(numberField,messageBox,messageStore);

				for (String phone : numbersArray) {

					SmsSender.incrementMessageCount(getApplicationContext());
					if (!saveSentMessages)
						SmsProvider.insertSms(getApplicationContext(), phone,
								messageBox.getText().toString());
				}

			}
		}

		if (gateways[gatewayID].equalsIgnoreCase("Way2SMS Account 2")) {

			String action = SmsSender.getWay2smsAction(prefs,username);

			// Same call as the first account; the only difference is the login that
			// loadGatewayCredentials copied for this index.
			boolean result = SmsSender.sendViaWay2SmsGateway(progressDialog,
					messageHandler, numbers, username, password, userAgent,
					action, messageBox.getText().toString(), buildVersionParam(), prefs, 0,getApplicationContext(),true);

			if (result) {

				SmsSender.writeToSentLog(numberField,messageBox,messageStore);

				for (String phone : numbersArray) {

					SmsSender.incrementMessageCount(getApplicationContext());
					if (!saveSentMessages)
						SmsProvider.insertSms(getApplicationContext(), phone,
								messageBox.getText().toString());
				}

			}
		}

		if (gateways[gatewayID].equalsIgnoreCase("160by2")) {

			// Like the branches above, this reads the action from preferences instead of the
			// sessionToken field.
			String action = SmsSender.get160by2Action(prefs,username);

			boolean result = SmsSender.sendVia160by2Gateway(progressDialog,
					messageHandler, numbers, username, password, userAgent,
					action, messageBox.getText().toString(), buildVersionParam(), prefs, 0,getApplicationContext());

			if (result) {

				SmsSender.writeToSentLog(numberField,messageBox,messageStore);

				for (String phone : numbersArray) {

					SmsSender.incrementMessageCount(getApplicationContext());
					if (!saveSentMessages)
						SmsProvider.insertSms(getApplicationContext(), phone,
								messageBox.getText().toString());
				}

			}
		}

		if (gateways[gatewayID].equalsIgnoreCase("YouMint")) {

			boolean result = SmsSender.sendViaYouMint(progressDialog,
					messageHandler, numbers, username, password, userAgent,
					messageBox.getText().toString(), buildVersionParam(), 0);

			if (result) {

				SmsSender.writeToSentLog(numberField,messageBox,messageStore);

				for (String phone : numbersArray) {

					SmsSender.incrementMessageCount(getApplicationContext());
					if (!saveSentMessages)
						SmsProvider.insertSms(getApplicationContext(), phone,
								messageBox.getText().toString());
				}

			}
		}
		
		if (gateways[gatewayID].equalsIgnoreCase("FullonSMS Account 2")) {

			Dialog dialog = new Dialog(this);
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			
			dialog.setContentView(R.layout.custom_progress_bar_freesms8);
			
			dialog.setCancelable(true);

			boolean result = SmsSender.sendViaFullonGateway(progressDialog,
					messageHandler, numbers, username, password, userAgent,
					messageBox.getText().toString(), buildVersionParam(), 0, 2, getApplicationContext(),dialog);

			if (result) {

				SmsSender.writeToSentLog(numberField,messageBox,messageStore);

				for (String phone : numbersArray) {

					SmsSender.incrementMessageCount(getApplicationContext());
					if (!saveSentMessages)
						SmsProvider.insertSms(getApplicationContext(), phone,
								messageBox.getText().toString());
				}
			}
		}
		
		
		if (gateways[gatewayID].equalsIgnoreCase("IndyaRocks")) {

			boolean result = SmsSender.sendViaIndyaRocks(progressDialog,
					messageHandler, numbers, username, password, userAgent,
					messageBox.getText().toString(), buildVersionParam(), 0);

			if (result) {

				SmsSender.writeToSentLog(numberField,messageBox,messageStore);

				for (String phone : numbersArray) {

					SmsSender.incrementMessageCount(getApplicationContext());
					if (!saveSentMessages)
						SmsProvider.insertSms(getApplicationContext(), phone,
								messageBox.getText().toString());
				}

			}
		}
		
		
		if (gateways[gatewayID].equalsIgnoreCase("ultoo")) {
			
			Dialog dialog = new Dialog(this);
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			
			dialog.setContentView(R.layout.custom_progress_bar_freesms8);
			
			dialog.setCancelable(true);
			
			// Accepts only one recipient; a longer list fills the bar and reports statusMessage
			// without calling the gateway.
			if (numbersArray.length == 1) {

				boolean result = SmsSender.sendViaUltooGateway2(progressDialog,
						messageHandler, numbers, username, password, userAgent,
						messageBox.getText().toString(), buildVersionParam(),0,getApplicationContext(),dialog);
				
				if (result) {

					SmsSender.writeToSentLog(numberField,messageBox,messageStore);

					for (String phone : numbersArray) {

						SmsSender
								.incrementMessageCount(getApplicationContext());
						if (!saveSentMessages)
							SmsProvider.insertSms(getApplicationContext(),
									phone, messageBox.getText().toString());
					}

				}

			} else {

				progressDialog.setProgress(100);

				statusMessage = "Sorry Group mode has been disabled by the website !";

				messageHandler.handleMessage(SmsSender.createResultMessage(
						messageHandler, statusMessage));
			}
		}

		if (gateways[gatewayID].equalsIgnoreCase("Paid SMS (Normal SMS)")) {

			// The return value of sendTextMessages, always true, is ignored. Every recipient is
			// logged and counted right after its message is queued, before any SMS_SENT broadcast
			// arrives.
			sendTextMessages(progressDialog, numbers, messageBox.getText()
					.toString(), getApplicationContext(), messageHandler);

			SmsSender.writeToSentLog(numberField,messageBox,messageStore);

			for (String phone : numbersArray) {

				SmsSender.incrementMessageCount(getApplicationContext());
				if (!saveSentMessages)
					SmsProvider.insertSms(getApplicationContext(), phone,
							messageBox.getText().toString());
			}

		}

		if (gateways[gatewayID].equalsIgnoreCase("FreeSMS8")) {

			// The status message is reported before the Dialog is built, and DismissSendDialogTask
			// is queued on messageHandler before the send call.
			messageHandler.handleMessage(SmsSender.createResultMessage(
					messageHandler, "Processing Request...."));

			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.setContentView(R.layout.custom_progress_bar_freesms8);
			dialog.setCancelable(true);
			
			messageHandler.post(new DismissSendDialogTask(this));

			// Only a single recipient is sent; longer lists get the same refusal as the branch
			// above.
			if (numbersArray.length == 1) {

				boolean result = SmsSender.sendViaFreeSms8(progressDialog,
						messageHandler, dialog, numbers, username, password, userAgent,
						messageBox.getText().toString(), buildVersionParam(), 0,getApplicationContext());

				if (result) {
					
					SmsSender.writeToSentLog(numberField,messageBox,messageStore);

					for (String phone : numbersArray) {

						SmsSender.incrementMessageCount(getApplicationContext());
						if (!saveSentMessages)
							SmsProvider.insertSms(getApplicationContext(),
									phone, messageBox.getText().toString());
					}
					
				}
			} else {

				progressDialog.setProgress(100);

				statusMessage = "Sorry Group mode has been disabled by the website !";

				messageHandler.handleMessage(SmsSender.createResultMessage(
						messageHandler, statusMessage));
			}

		}

		try {
			// Keeps this thread's Looper processing messages for dialogs and handlers created
			// here, until QuitLooperTask ends it after the work the screen posted first.
			// Exceptions that escape it are only logged.
			messageHandler.postDelayed(new QuitLooperTask(Looper.myLooper()), QuitLooperTask.DELAY);
			Looper.loop();
		} catch (Exception e1) {
			Log.e("Looper", e1.toString());
		}

	}

}
