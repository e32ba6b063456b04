/*
 * Shows one SMS conversation as a scrolling list and sends replies through a gateway the user
 * picks. onCreate reads the thread id and address, starts LoadMessagesTask to fill the list, and
 * registers a content observer on the SMS store. A send press opens a progress dialog and runs
 * run() on a new thread. run() copies the chosen gateway's login into shared preferences, calls
 * the matching SmsSender method, and on success writes the text into the SMS store. The shared
 * sending flag, progressDialog and the receivers for the paid path link the send thread, the UI
 * thread and onDestroy.
 */
package util.sms.inbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import util.sms.FreeSMSIndiaActivity;
import util.sms.QuitLooperTask;
import util.sms.R;
import util.sms.SendMessage;
import util.sms.SmsSender;
import util.sms.preferences.Preferences;

public class SmsChatViewList extends Activity implements View.OnClickListener,
		Runnable {

	// List View
	ListView messageList;

	// Text messages
	SmsMessage[] messages;

	// SPrefs
	SharedPreferences prefs;

	/**
	 * Set to true by run() before a gateway is called, and cleared there only when a gateway
	 * reports failure; otherwise only resetSending() clears it.
	 */
	private boolean sending = false;

	// Edit Text Element
	EditText messageInput;

	// Send Sms
	Button sendButton;

	// Message loader
	LoadMessagesTask loader;

	// Progress dialog
	ProgressDialog progressDialog;

	// Helper class for SMS Provider
	SmsProvider helper = new SmsProvider();

	// Worker Thread for processing sending and insertion
	Thread sendThread, worker;

	// Observer of the SMS store, registered in onCreate and released in onDestroy
	ContentChangeObserver contentObserver;

	// Receivers of the paid send's SMS_SENT and SMS_DELIVERED broadcasts
	SentStatusReceiver sentReceiver;
	/**
	 * Both receivers are created together on the first paid send, so onDestroy checks sentReceiver
	 * alone before unregistering both.
	 */
	DeliveryStatusReceiver deliveryReceiver;

	// Constants
	public static final Uri SMS_URI = Uri.parse("content://sms");

	/**
	 * threadId and address come from the intent or from preferences; digits is the address with
	 * every non-digit removed.
	 */
	String threadId, address, username, password, digits, userAgent, signature = "";

	int gatewayId, theme, attempts = 0;

	// Alert Dialog
		AlertDialog gatewayDialog;

	
	// LayoutInflater
	LayoutInflater inflater;

	// Preferences
	SharedPreferences settings;

	// Sending Handler
	private Handler progressHandler = new ResultToastHandler(this);

	private Handler statusHandler = new EmptyHandler(this);

	int pendingCount;

	boolean signatureEnabled = false;

	Handler handler = new ChatUpdateHandler(this);

	// ProgressBar
	ProgressBar chatProgress;
	/**
	 * Only titleView is assigned in the code below; nameView stays null.
	 */
	TextView titleView, nameView = null;

	// Character counter, kept up to date by GatewayTextWatcher
	TextView counterView;

	// Last visible row, recorded by LoadMessagesTask before a reload
	int lastVisiblePosition;

	final void restoreScrollPosition() {
		messageList.setSelection(lastVisiblePosition);
	}

	/**
	 * True when the last row is on screen. For an empty list, getCount() - 1 is -1, so any
	 * position counts as the bottom.
	 */
	final boolean isScrolledToBottom() {
		return messageList.getLastVisiblePosition() >= messageList.getCount() - 1;
	}
	
	/**
	 * Loads a thread asynchronously; the scroll posted by refreshList may run before the task
	 * delivers its rows.
	 */
	final void loadMessages(String threadId) {

		loader = new LoadMessagesTask(SmsChatViewList.this,
				getApplicationContext());
		loader.execute(new String[] { threadId });

		refreshList();
	}

	/**
	 * Refreshes and scrolls to the bottom
	 */
	final void refreshList() {

		// Posting to the list's queue defers the scroll until the UI thread finishes its current
		// work, so it is not done inside this call.
		messageList.post(new ScrollToBottomRunnable(this));

	}

	/**
	 * Builds a query suffix carrying the app's version code, for example "&versionCode=12", or
	 * "&versionCode=UNKNOWN" if the package lookup fails.
	 */
	private String versionSuffix() {

		String versionSuffix = "&versionCode=";
		try {

			versionSuffix += getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionSuffix += "UNKNOWN";
		}

		return versionSuffix;
	}

	public final void resetSending() {
		sending = false;
	}

	public final boolean isSending() {
		return sending;
	}

	/**
	 * Validates the number and message, shows the sending progress dialog and
	 * starts the sending thread.
	 * 
	 * @param v
	 *            View
	 */

	@Override
	public void onClick(View v) {

		try {

			// At least ten digits are needed. For "+91 98765 43210" the digits are "919876543210",
			// twelve in all, so the send goes ahead; an empty message is rejected with the same
			// toast.
			if (digits.length() >= 10
					&& messageInput.getText().length() > 0) {

				progressDialog = new ProgressDialog(SmsChatViewList.this);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage("Sending SmS..Please Wait...");
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Hide",
						new DialogDismissListener(this));
				progressDialog.setMax(100);
				progressDialog.setProgress(0);
				progressDialog.show();
				// The dialog is cancelable, and CancelInterruptListener handles a cancel; the Hide
				// button uses DialogDismissListener, so the send thread keeps running.
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new CancelInterruptListener(this));

				// The thread runs this activity's run(), which reads messageInput and
				// progressDialog as they are when it starts.
				sendThread = new Thread(this);
				sendThread.start();

			} else {

				Toast.makeText(getApplicationContext(),
						"Invalid Mobile Number", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Log.e("onClick", e.toString());
		}
	}

	/**
	 * Handles the selected context menu option for a message
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The menu item id is the index into menuItems, because onCreateContextMenu adds the same
		// four titles with ids 0 to 3 in this order.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		String[] menuItems = { "Copy", "Delete", "Forward", "Retry" };
		int menuItemIndex = item.getItemId();
		String menuItemName = menuItems[menuItemIndex];

		// SMS Message
		String text = messages[info.position].getBody();
		// The row position is the index into messages, so messages must still match the adapter's
		// rows when the menu is shown.
		String rowId = messages[info.position].getId();

		if (menuItemName.equalsIgnoreCase("copy")) {
			// Gets a handle to the clipboard service.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}

		if (menuItemName.equalsIgnoreCase("delete")) {

			// Deletes the single row whose _id matches, then reloads the thread so the list drops
			// the deleted message.
			this.getContentResolver().delete(Uri.parse("content://sms"),
					"_id=?", new String[] { rowId });
			loadMessages(threadId);
		}

		if (menuItemName.equalsIgnoreCase("forward")) {

			// The body is handed to SendMessage through a static field before that screen starts.
			SendMessage.savedMessage = text;
			startActivity(new Intent(this.getApplicationContext(),
					SendMessage.class));
		}

		if (menuItemName.equalsIgnoreCase("retry")) {
			messageInput.setText(text);
			// Retry reuses the normal send path: performClick calls onClick, which checks the
			// input and starts run() again with this text.
			sendButton.performClick();
		}

		return true;
	}

	@Override
	public void onCreate(Bundle icicle) {
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The theme preference is stored as a string, so "2" becomes theme 2. It is applied before
		// super.onCreate and setContentView so the views are inflated with it.
		theme = Integer.valueOf(settings.getString("themes", "1"));
		FreeSMSIndiaActivity.applyTheme(theme, this);
		super.onCreate(icicle);
		setContentView(R.layout.threaded_view_main);

		userAgent = getString(R.string.useragent);

		messageList = (ListView) findViewById(R.id.ListView0971);
		titleView = (TextView) findViewById(R.id.textView1);
		chatProgress = (ProgressBar) findViewById(R.id.progressBarChat);

		Context c = getApplicationContext();

		// Observe SMS Changes
		c.getContentResolver().registerContentObserver(SMS_URI, true,
				contentObserver = new ContentChangeObserver(this, c));

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		messageList.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

		registerForContextMenu(messageList);

		String title;

		// Load intent data
		try {

			Intent i = getIntent();
			// The intent data is expected as "threadId#address", for example "42#+91 98765 43210".
			// With no data, or no "#", the exception sends control to the stored "threadid" and
			// "number" values.
			threadId = i.getData().toString().split("#")[0];
			address = i.getData().toString().split("#")[1];
		}

		// get sms data from shared prefs
		catch (Exception e) {

			threadId = prefs.getString("threadid", "");
			address = prefs.getString("number", "");
		}

		digits = address.replaceAll("[^\\d]", "");

		// Get contact name if exists in content resolver
		String name = SmsProvider.getContactName(getApplicationContext(),
				address);

		// A missing contact name, or one of a single character, shows only the address as the
		// title.
		if ((name == null || name.length() <= 1)) {
			title = address;
		} else
			title = name + " " + address;

		titleView.setText(title);

		loader = new LoadMessagesTask(this, getApplicationContext());
		loader.execute(new String[] { threadId });

		// Marks the thread as read on a background thread so the provider update does not block
		// onCreate.
		worker = new Thread(new MarkThreadReadRunnable(this));
		worker.start();

		// Configure button and handler
		sendButton = (Button) findViewById(R.id.button0973);
		messageInput = (EditText) findViewById(R.id.EditText0972);
		counterView = (TextView) findViewById(R.id.textViewCounter);
		messageInput.addTextChangedListener(new GatewayTextWatcher(this));
		sendButton.setOnClickListener(this);

		signatureEnabled = settings.getBoolean("enable_signature", false);

		if (signatureEnabled) {
			signature = settings.getString("signature_message", "");
			// With a signature enabled, the input starts with two blank lines and "-signature",
			// leaving the cursor space above it for the message.
			messageInput.setText("\n\n-" + signature);
		}

		// Only theme 2 changes the list: a gradient that is transparent, then black, then
		// transparent, drawn as a 10 px divider, plus a grey title bar.
		switch (theme) {
		case 2:
			int colors[] = { 0, 0xff000000, 0 };

			Drawable dv = new GradientDrawable(
					GradientDrawable.Orientation.RIGHT_LEFT, colors);

			messageList.setDivider(dv);
			messageList.setDividerHeight(10);
			titleView.setBackgroundResource(R.color.grey);
			break;
		}

		// Keeps the keyboard hidden when the screen opens, so the list is visible first.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// Only the message list gets these entries; their ids are the indices that
		// onContextItemSelected relies on.
		if (v.getId() == R.id.ListView0971) {

			String[] menuItems = { "Copy", "Delete", "Forward", "Retry" };

			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater md = getMenuInflater();
		md.inflate(R.menu.smsinboxmenu, menu);

		// The shared inbox menu is reused here with item127 removed, since this screen shows one
		// conversation.
		menu.removeItem(R.id.item127);

		return true;
	}

	/**
	 * Handles the selected options menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case R.id.item125:
			startActivity(new Intent(getBaseContext(),
					Preferences.class));
			break;

		case R.id.item126:

			String caller = address;

			try {
				// ACTION_CALL places the call at once instead of opening the dialer. A missing
				// handler is only logged.
				Intent phone = new Intent(Intent.ACTION_CALL);
				phone.setData(Uri.parse("tel:" + caller));
				startActivity(phone);

			} catch (ActivityNotFoundException ex) {
				Log.e("helloandroid dialing example", "Call failed", ex);
			}

			break;

		case R.id.item128:

			CharSequence[] items = { "Way2Sms", "FullonSMS", "Way2SMS Account 2", "160by2", "YouMint", "FullonSMS Account 2", "IndyaRocks", "Ultoo", "Paid SMS (Normal SMS)", "FreeSMS8"};
			// The saved "gatewayID" sets the row that is checked when the dialog opens;
			// GatewaySelectListener handles the pick.
			int defaultGateway = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext())
					.getInt("gatewayID", 0);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Gateway");

			builder.setSingleChoiceItems(items, defaultGateway,
					new GatewaySelectListener(this));

			gatewayDialog = builder.create();
			gatewayDialog.show();

			break;

		case R.id.item123:

			Intent visit = new Intent(Intent.ACTION_VIEW);
			visit.setData(Uri.parse("http://download.example"));
			startActivity(visit);
			break;

		case R.id.item124:
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Send Free Sms Using Your Phone!!");
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Hey Guys I'm using Free SMS India to Send free sms across India.\nGive it a Try!! \n\nDownload here:\nhttp://download.example ");
			startActivity(Intent.createChooser(sendIntent, "Share Via"));

			break;

		case R.id.item129:
			// "Check Number for DND"
			String number = SmsSender.normalizePhoneNumber(address);

			// Show info dialog
			progressDialog = new ProgressDialog(SmsChatViewList.this);
			// The dialog is shown at 10% before the check starts, so the user sees progress while
			// DndCheckTask queries the registry.
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Checking in DND Registers..Please Wait...");
			progressDialog.setMax(100);
			progressDialog.setProgress(10);
			progressDialog.show();

			progressDialog.setCancelable(true);

			// The registry is asked off the UI thread; DndCheckTask then shows the answer.
			new DndCheckTask(this, number).execute();

			break;

		}

		return true;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Titles are rebuilt each time the menu opens, so they always show the current address.
		menu.findItem(R.id.item126).setTitle("Call " + address);
		menu.findItem(R.id.item129).setTitle("Check " + address + " for DND");
		return true;
	}

	@Override
	protected void onDestroy() {
		// Releases the observer registered in onCreate, so it stops receiving SMS store changes
		// after the activity is gone.
		getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveryReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Sends Message. This is a runnable which user threads can launch
	 */
	public void run() {
		try {

			SharedPreferences prefs0 = PreferenceManager
					.getDefaultSharedPreferences(SmsChatViewList.this);
			int gatewayID = prefs0.getInt("gatewayID", 0);

			// Copies the login saved for the current gateway, for example "username3" and
			// "password3" when gatewayID is 3, into the plain "username" and "password" keys.
			// commit() writes them at once, so the reads below see them.
			prefs0.edit()
					.putString("username",
							prefs0.getString("username" + gatewayID, ""))
					.commit();
			prefs0.edit()
					.putString("password",
							prefs0.getString("password" + gatewayID, ""))
					.commit();

			// Gives this worker thread a Looper, which the Dialog objects built below need;
			// Looper.loop() at the end runs it.
			Looper.prepare();

			username = prefs.getString("username", "");
			password = prefs.getString("password", "");
			gatewayId = prefs.getInt("gatewayID", 0);

			String num = address;

			// Return control back if username and password has not been set
			if ((username.length() == 0 || password.length() == 0)
					&& gatewayId != 8) {

				progressDialog.setProgress(100);
				progressHandler
						.handleMessage(SmsSender
								.createResultMessage(
										progressHandler,
										"You Havent set the login details for the selected gateway \n Go to Settings>Setup Gateways"));

				// loop() blocks until QuitLooperTask quits this thread's Looper. The return only
				// runs after that.
				progressHandler.postDelayed(new QuitLooperTask(Looper.myLooper()), QuitLooperTask.DELAY);
				Looper.loop();
				return;
			}

			String[] gateways = getResources().getStringArray(
					R.array.gateways);
			// x indexes the gateways resource array; each branch below compares that entry's name,
			// and the maximum text length also comes from this index.
			int x = prefs.getInt("gatewayID", 0);
			int maxLength = SmsSender.applyLengthLimit(x, null, null);

			sending = true;

			String messageText = messageInput.getText().toString();

			if (gateways[x].equalsIgnoreCase("FullonSMS")) {
				// The FullonSMS path builds a title-less, cancelable dialog from the custom
				// progress layout and hands it to SmsSender, which shows progress in it.
				Dialog customProgressDialog = new Dialog(
						SmsChatViewList.this);
				customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				customProgressDialog
						.setContentView(R.layout.custom_progress_bar_freesms8);
				customProgressDialog.setCancelable(true);
				
				// The 1 here and the 2 in the "FullonSMS Account 2" branch select the account. The
				// login itself is the one copied from that gateway's preferences at the start of
				// run().
				boolean result = SmsSender.sendViaFullonGateway(
						progressDialog, progressHandler, num, username,
						password, userAgent, messageText,
						versionSuffix(), maxLength, 1,
						getApplicationContext(), customProgressDialog);

				// Insert into sms database
				if (result) {

					// Only a successful send is written into the SMS store and counted; a failure
					// clears sending instead.
					SmsProvider.insertSms(getApplicationContext(),
							address, messageText);
					SmsSender.incrementMessageCount(getApplicationContext());
				} else
					sending = false;
			}

			if (gateways[x].equalsIgnoreCase("Way2Sms")) {

				// The Way2Sms action is worked out from the saved preferences and the username
				// before sending.
				String action = SmsSender.getWay2smsAction(prefs, username);

				boolean result = SmsSender.sendViaWay2SmsGateway(
						progressDialog, progressHandler, num, username,
						password, userAgent, action, messageText,
						versionSuffix(), prefs, maxLength,
						getApplicationContext(), false);

				// Insert into sms database
				if (result) {
					SmsProvider.insertSms(getApplicationContext(),
							address, messageText);
					SmsSender.incrementMessageCount(getApplicationContext());

				} else
					sending = false;

			}

			if (gateways[x].equalsIgnoreCase("Way2SMS Account 2")) {
				String action = SmsSender.getWay2smsAction(prefs, username);

				// Both Way2Sms accounts make the same call. They differ only in the credentials
				// copied under their own gatewayID.
				boolean result = SmsSender.sendViaWay2SmsGateway(
						progressDialog, progressHandler, num, username,
						password, userAgent, action, messageText,
						versionSuffix(), prefs, maxLength,
						getApplicationContext(), false);

				// Insert into sms database
				if (result) {
					SmsProvider.insertSms(getApplicationContext(),
							address, messageText);
					SmsSender.incrementMessageCount(getApplicationContext());

				} else
					sending = false;
			}

			if (gateways[x].equalsIgnoreCase("160by2")) {
				// 160by2 also gets its action from preferences and the username, like Way2Sms, but
				// uses its own send method.
				String action = SmsSender.get160by2Action(prefs, username);

				boolean result = SmsSender.sendVia160by2Gateway(
						progressDialog, progressHandler, num, username,
						password, userAgent, action, messageText,
						versionSuffix(), prefs, maxLength,
						getApplicationContext());

				// Insert into sms database
				if (result) {

					SmsProvider.insertSms(getApplicationContext(),
							address, messageText);
					SmsSender.incrementMessageCount(getApplicationContext());
				} else
					sending = false;
			}

			if (gateways[x].equalsIgnoreCase("YouMint")) {
				// YouMint needs only the login, the text and the length limit; it takes no dialog,
				// preferences or context.
				boolean result = SmsSender.sendViaYouMint(progressDialog,
						progressHandler, num, username, password, userAgent,
						messageText, versionSuffix(), maxLength);

				// Insert into sms database
				if (result) {

					SmsProvider.insertSms(getApplicationContext(),
							address, messageText);
					SmsSender.incrementMessageCount(getApplicationContext());
				} else
					sending = false;
			}

			if (gateways[x].equalsIgnoreCase("FullonSMS Account 2")) {
				Dialog customProgressDialog = new Dialog(
						SmsChatViewList.this);
				customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				customProgressDialog
						.setContentView(R.layout.custom_progress_bar_freesms8);
				customProgressDialog.setCancelable(true);
				
				boolean result = SmsSender.sendViaFullonGateway(
						progressDialog, progressHandler, num, username,
						password, userAgent, messageText,
						versionSuffix(), maxLength, 2,
						getApplicationContext(), customProgressDialog);

				// Insert into sms database
				if (result) {

					SmsProvider.insertSms(getApplicationContext(),
							address, messageText);
					SmsSender.incrementMessageCount(getApplicationContext());
				} else
					sending = false;

			}

			if (gateways[x].equalsIgnoreCase("IndyaRocks")) {

				// IndyaRocks is called with the same arguments as YouMint.
				boolean result = SmsSender.sendViaIndyaRocks(progressDialog,
						progressHandler, num, username, password, userAgent,
						messageText, versionSuffix(), maxLength);

				// Insert into sms database
				if (result) {

					SmsProvider.insertSms(getApplicationContext(),
							address, messageText);
					SmsSender.incrementMessageCount(getApplicationContext());
				} else
					sending = false;

			}

			if (gateways[x].equalsIgnoreCase("Ultoo"))

			{
				Dialog customProgressDialog = new Dialog(
						SmsChatViewList.this);
				customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				customProgressDialog
						.setContentView(R.layout.custom_progress_bar_freesms8);
				customProgressDialog.setCancelable(true);
				
				// Ultoo gets the same custom progress dialog as FullonSMS, but no account number.
				boolean result = SmsSender.sendViaUltooGateway2(
						progressDialog, progressHandler, num, username,
						password, userAgent, messageText,
						versionSuffix(), maxLength,
						getApplicationContext(), customProgressDialog);

				// Insert into sms database
				if (result) {

					SmsProvider.insertSms(getApplicationContext(),
							address, messageText);
					SmsSender.incrementMessageCount(getApplicationContext());
				} else
					sending = false;

			}

			if (gateways[x]
					.equalsIgnoreCase("Paid SMS (Normal SMS)")) {

				// The paid path sends through the phone's own SMS service instead of a web
				// gateway, so it needs no login.
				Context c = getApplicationContext();
				ProgressDialog pd = progressDialog;
				Handler progressHandler = this.progressHandler;
				pd.setProgress(40);
				// The PendingIntents broadcast "SMS_SENT" and "SMS_DELIVERED" when the radio
				// reports back; the receivers registered below handle them.
				PendingIntent pi = PendingIntent.getBroadcast(c, 0, new Intent(
						"SMS_SENT"), 0);
				PendingIntent pi2 = PendingIntent.getBroadcast(c, 0, new Intent(
						"SMS_DELIVERED"), 0);
				// The receivers are registered by the first send and released in onDestroy.
				if (sentReceiver == null) {
					// ---when the SMS has been sent---
					registerReceiver(sentReceiver = new SentStatusReceiver(this, progressHandler),
							new IntentFilter("SMS_SENT"));

					// ---when the SMS has been delivered---
					registerReceiver(deliveryReceiver = new DeliveryStatusReceiver(this, c),
							new IntentFilter("SMS_DELIVERED"));
				}
				pd.setProgress(60);
				SmsManager sms = SmsManager.getDefault();
				// A text longer than one SMS, as with a signature, goes out in parts.
				ArrayList<String> parts = sms.divideMessage(messageText);
				// With several parts, each part gets the same sent and delivered intents, so the
				// receivers get one broadcast per part.
				if (parts.size() > 1)
					sms.sendMultipartTextMessage(num, null, parts,
							new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), pi)),
							new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), pi2)));
				else
					sms.sendTextMessage(num, null, messageText, pi, pi2);
				// The bar reaches 100% and the text is stored once SmsManager has taken the
				// message, without waiting for the sent broadcast.
				pd.setProgress(100);

				SmsProvider.insertSms(getApplicationContext(), address,
						messageText);
				SmsSender.incrementMessageCount(getApplicationContext());
			}
				if (gateways[x]
						.equalsIgnoreCase("FreeSMS8")) {
					
					// The status text is passed straight to the handler on this thread before the
					// FreeSMS8 request begins.
					progressHandler
							.handleMessage(SmsSender
									.createResultMessage(progressHandler,
											"Processing Request...."));

					Dialog customProgressDialog = new Dialog(
							SmsChatViewList.this);
					customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					customProgressDialog
							.setContentView(R.layout.custom_progress_bar_freesms8);
					customProgressDialog.setCancelable(true);
					// DismissProgressRunnable is posted before sending, so the horizontal dialog
					// is closed while the custom dialog shows progress.
					progressHandler.post(new DismissProgressRunnable(this));
					
					// FreeSMS8 gets the raw address, not num; in this method both hold the same
					// value.
					boolean result = SmsSender.sendViaFreeSms8(
							progressDialog, progressHandler,
							customProgressDialog, address, username, password,
							userAgent, messageText, versionSuffix(),
							maxLength, getApplicationContext());

					// Insert into sms database
					if (result) {

						SmsProvider.insertSms(
								getApplicationContext(),
								address, messageText);

						SmsSender.incrementMessageCount(getApplicationContext());

					}

					else
						sending = false;
				}

			
			// This keeps the thread's Looper running so that the dialogs created above can process
			// their events, until QuitLooperTask ends it after those the screen posted first.
			progressHandler.postDelayed(new QuitLooperTask(Looper.myLooper()), QuitLooperTask.DELAY);
			// Blocks until QuitLooperTask stops the Looper; any exception in the sending steps is
			// logged here and the thread ends.
			Looper.loop();
		} catch (Exception e) {
			Log.e("Run()", e.toString());
		}

	}
}
