package util.sms.inbox;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;

import util.sms.FreeSMSIndiaActivity;
import util.sms.R;
import util.sms.SendMessage;
import util.sms.preferences.Preferences;
import util.sms.receiver.ReceivedSmsHandler;
import util.sms.scheduler.patchUpdater.PatchAlarmReceiver;

public class SmsInboxList extends Activity implements AbsListView.OnScrollListener {

	ListView listView;
	ProgressBar progressBar;
	RelativeLayout rootLayout;
	ImageView headerImage;
	/**
	 * Theme number from the "themes" preference; 1 and 2 select different icons and backgrounds
	 * across the inbox.
	 */
	int theme;
	InboxLoadTask loadTask;
	AlertDialog gatewayDialog;

	/**
	 * Last first-visible row reported by onScroll; InboxLoadTask restores it after replacing the
	 * adapter, so appending a page does not jump the list back to the top.
	 */
	int firstVisibleItem;
	TextView emptyView = null;
	Handler handler = new RefreshHandler(this);
	ContentObserver smsContentObserver;

	SmsProvider contactLookup = new SmsProvider();
	/**
	 * All threads loaded so far, in display order; the adapter and context-menu positions index
	 * into this array, and InboxLoadTask replaces it as pages arrive.
	 */
	SmsMessage[] messages = {};

	/**
	 * Returns a new array holding a's items followed by b's, e.g. lengths 20 and 20 give 40;
	 * neither input is changed, and a null input throws NullPointerException.
	 */
	static SmsMessage[] concatMessages(SmsMessage[] a, SmsMessage[] b) {
		SmsMessage[] c = new SmsMessage[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);

		return c;
	}

	int scrollIndex = 0;
	int loadCount = 0;
	boolean finishOnResult = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String t = prefs.getString("themes", "1");
		// Integer.valueOf throws on a non-numeric value, so the stored theme must be digits.
		theme = Integer.valueOf(t);
		FreeSMSIndiaActivity.applyTheme(theme, this);

		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(111);

		// Extra value 123 marks a launch from a notification; only then is the unread count
		// updated.
		if (getIntent().getIntExtra("from.notification", -1) == 123)
			ReceivedSmsHandler.updateUnreadCount(getApplicationContext(), true);

		// registering sms observer
		Context ctx = this.getApplicationContext();
		ContentResolver resolver = ctx.getContentResolver();
		Uri uri = Uri.parse("content://sms");
		smsContentObserver = new SmsContentObserver(this, ctx);
		// Passing true also watches descendant URIs, so a change to any SMS row fires the
		// observer, which stays registered until onDestroy.
		resolver.registerContentObserver(uri, true, smsContentObserver);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sms_inbox_main);

		listView = (ListView) findViewById(R.id.ListView455);
		listView.setFastScrollEnabled(true);
		progressBar = (ProgressBar) findViewById(R.id.progressBarInbox);
		rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		headerImage = (ImageView) findViewById(R.id.imageView2);
		headerImage.setOnClickListener(new OpenPreferencesListener(this));
		// A click on this layout opens the send screen; the intent branches below click it from
		// code after filling SendMessage's static fields.
		rootLayout.setOnClickListener(new SendMessageClickListener(this));

		listView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		registerForContextMenu(listView);
		listView.setOnScrollListener(this);

		Intent intent = getIntent();

		if (Intent.ACTION_SEND.equals(intent.getAction())) {
			if (getIntent().hasExtra("smscollection")) {
				finishOnResult = true;
				SendMessage.savedMessage = getIntent().getExtras()
						.getString("smscollection").trim();
				// as soon as the app launched automatically send activity to
				// handle messagw
				rootLayout.performClick();

			} else if ("text/plain".equals(intent.getType())) {
				String text = intent
						.getStringExtra(android.content.Intent.EXTRA_TEXT);
				if (text == null)
					text = "";
				SendMessage.savedMessage = text;
				rootLayout.performClick();

			} else if (intent.getType().endsWith("vcard")) {
				SendMessage.savedMessage = extractVcardText(intent);
				rootLayout.performClick();

			}
		}

		// getDataString is null for a plain launch; data longer than two characters is treated as
		// recipient numbers and also opens the send screen.
		SendMessage.savedNumbers = intent.getDataString();
		if (SendMessage.savedNumbers != null
				&& SendMessage.savedNumbers.length() > 2)
			rootLayout.performClick();

		// The first page always starts at offset 0; later pages are requested from onScroll.
		loadTask = new InboxLoadTask(this, getApplicationContext());
		loadTask.execute(new Integer[] { 0 });

		switch (theme) {
		case 2:
			rootLayout.setBackgroundResource(R.color.grey);
			break;

		default:
			break;
		}

		// getPreferences is private to this activity and separate from the default preferences
		// used elsewhere; "helpdialog" defaults to true, so help shows on first launch.
		SharedPreferences mainPref = getPreferences(MODE_PRIVATE);
		// show help popup only once
		if (mainPref.getBoolean("helpdialog", true))
			showHelpDialog();

		new Thread(new StartupRunnable(this)).start();
	}

	/**
	 * Collects the text after the first colon of each FN, TEL and EMAIL line, one per output line.
	 * Example: "TEL;TYPE=CELL:12345" adds "12345\n" and "EMAIL:a:b" adds only "a". A line such as
	 * "FN:" with nothing after the colon adds an empty line, and any exception turns the whole
	 * result into "".
	 */
	private String extractVcardText(Intent intent) {
		String retText = "";
		Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		try {
			if (uri != null) {

				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null) {
					cursor.moveToNext();

					AssetFileDescriptor fd = getContentResolver()
							.openAssetFileDescriptor(uri, "r");
					FileReader reader = new FileReader(fd.getFileDescriptor());
					BufferedReader bred = new BufferedReader(reader);
					while (true) {

						String line = bred.readLine();
						if (line == null) {
							break;
						}
						if (line.startsWith("FN:")) {
							retText = retText.concat(line.split(":", -1)[1] + "\n");
						}
						if (line.startsWith("TEL")) {
							retText = retText.concat(line.split(":", -1)[1] + "\n");
						}
						if (line.startsWith("EMAIL")) {
							retText = retText.concat(line.split(":", -1)[1] + "\n");
						}

					}
					bred.close();
					fd.close();
					cursor.close();
				}
			}
		} catch (Exception e) {
			retText = "";
		}
		return retText;
	}

	/**
	 * Builds and shows the help dialog, sizing its scroll area from the screen height read through
	 * whichever display API the running SDK offers.
	 */
	private void showHelpDialog() {
		@SuppressWarnings("unused")
		int width, height;
		Point point;
		WindowManager wm;
		point = new Point();
		wm = getWindowManager();
		if (Build.VERSION.SDK_INT >= 13) {
			wm.getDefaultDisplay().getSize(point);
			width = point.x;
			height = point.y;
		} else {
			Display display = wm.getDefaultDisplay();
			width = display.getWidth(); // deprecated
			height = display.getHeight(); // deprecated
		}

		AlertDialog.Builder helpDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater infloater = getLayoutInflater();
		final View mView = infloater.inflate(
				R.layout.display_help_custom_dialog, null);

		helpDialogBuilder.setView(mView);
		helpDialogBuilder.setTitle("Help");
		helpDialogBuilder.setIcon(R.drawable.help_and_support);

		final AlertDialog helpDialog = helpDialogBuilder.create();

		ScrollView scrl = (ScrollView) mView.findViewById(R.id.ScrollView01);
		// height - height / 2 rounds up, e.g. 801 pixels gives 801 - 400 = 401.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, height - (height / 2));

		scrl.setLayoutParams(params);

		TextView contentText = (TextView) mView.findViewById(R.id.TextView01);
		Button openPrefBtn = (Button) mView.findViewById(R.id.button1);
		Button helpClose = (Button) mView.findViewById(R.id.Button01);
		CheckBox helpCheckFirst = (CheckBox) mView.findViewById(R.id.checkBox1);

		if (theme == 1 && Build.VERSION.SDK_INT < 11) {
			contentText.setTextColor(getResources().getColor(R.color.White));
			helpCheckFirst.setTextColor(getResources().getColor(R.color.White));
		}

		openPrefBtn.setOnClickListener(new OpenPreferencesWithExtrasListener(
				this));

		helpCheckFirst.setOnCheckedChangeListener(new HelpDialogCheckListener(
				this));

		helpClose.setOnClickListener(new DialogCloseListener(this, helpDialog));

		helpDialog.show();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem; // save scroll position

		if (totalItemCount == 0) {
			// windows has not yet been initialised with events, so exit
			return;
		}

		// load the next page once the last item is visible
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& !loadingMore) {

			// A page is requested only while the provider's thread count differs from the loaded
			// count, at offset totalItemCount, e.g. 20 rows asks for the page at 20; execute runs
			// onPreExecute at once, setting loadingMore before the next scroll callback.
			if (contactLookup.getThreadCount(getApplicationContext()) != messages.length)
				new InboxLoadTask(this, getApplicationContext())
						.execute(new Integer[] { totalItemCount });
		}
	}

	/**
	 * True from an InboxLoadTask's onPreExecute until its onPostExecute, which stops onScroll from
	 * starting overlapping loads.
	 */
	boolean loadingMore = false;

	/**
	 * Request code 99 closes the inbox when the launched activity returns; other codes, including
	 * 68 from thread rows, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 99:
			finishOnResult = false;
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate on the same application-context resolver, so the
		// observer stops posting to this activity's handler.
		getApplicationContext().getContentResolver().unregisterContentObserver(smsContentObserver);
		super.onDestroy();
	}

	final void reloadInbox() {
		// dont load inbox again if no. of threads is not changed
		firstVisibleItem = 0;
		messages = new SmsMessage[0];
		// Because messages is emptied first, the count is compared with 0: with 5 threads a reload
		// starts, and with none no load runs.
		if (contactLookup.getThreadCount(getApplicationContext()) != messages.length) {
			loadTask = new InboxLoadTask(this, getApplicationContext());
			loadTask.execute(new Integer[] { 0 });
		}
	}

	// copies the stored login of the selected gateway into the active credentials
	static void restoreGatewayLogin(SmsInboxList list) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(list);
		// With gateway id 3 this copies "username3" and "password3" into "username" and
		// "password"; missing keys copy as empty strings, and each commit writes synchronously.
		int gatewayId = prefs.getInt("gatewayID", 0);
		prefs.edit()
				.putString("username",
						prefs.getString("username" + gatewayId, "")).commit();
		prefs.edit()
				.putString("password",
						prefs.getString("password" + gatewayId, "")).commit();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		if (v.getId() == R.id.ListView455) {
			String[] menuItems = { "Call", "Delete" };
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Item ids equal the array indexes set in onCreateContextMenu, so 0 maps to Call and 1 to
		// Delete.
		int menuItemIndex = item.getItemId();
		String[] menuItems = { "Call", "Delete" };
		String menuItemName = menuItems[menuItemIndex];
		// info.position indexes messages directly, which matches the array the current adapter was
		// built from.
		String number = messages[info.position].getAddress();
		String threadId = messages[info.position].getThreadId();

		// Deletes every SMS row with this thread id, then reloads the inbox from offset 0.
		if (menuItemName.equalsIgnoreCase("delete")) {
			// delete the sms
			getContentResolver().delete(Uri.parse("content://sms"),
					"thread_id=?", new String[] { threadId });
			reloadInbox();
		}
		if (menuItemName.equalsIgnoreCase("call")) {

			try {
				// ACTION_CALL places the call directly rather than opening the dialer; only
				// ActivityNotFoundException is caught.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + number));
				startActivity(callIntent);
			} catch (ActivityNotFoundException activityException) {
				Log.e("helloandroid dialing example", "Call failed",
						activityException);
			}
		}
		return true;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.smsinboxmenu, menu);

		// Two items of the inflated menu are removed so they never show on this screen.
		menu.removeItem(R.id.item126);

		menu.removeItem(R.id.item129);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item125:
			startActivity(new Intent(getBaseContext(), Preferences.class));
			break;
		case R.id.item123:
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://smsapp.example"));
			startActivity(i);
			break;

		case R.id.item124:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT,
					"Send Free Sms Using Your Phone!!");
			share.putExtra(
					Intent.EXTRA_TEXT,
					"Hey Guys I'm using Free SMS India to Send free sms across India.\nGive it a Try!! \n\nDownload here:\nhttp://smsapp.example ");
			String intentTitle = "Share Via";
			startActivity(Intent.createChooser(share, intentTitle));
			break;
		case R.id.item127:

			showHelpDialog();

			break;

		case R.id.item128:
			final CharSequence[] gateways = { "Way2Sms", "FullonSMS",
					"Way2SMS Account 2", "160by2", "YouMint",
					"FullonSMS Account 2", "IndyaRocks", "Ultoo",
					"Paid SMS (Normal SMS)", "FreeSMS8" };
			AlertDialog.Builder gatewayDialogBuilder = new AlertDialog.Builder(
					this);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// The stored "gatewayID" becomes the checked index in the list below; 0 selects the
			// first entry when nothing is stored.
			int position = prefs.getInt("gatewayID", 0);

			gatewayDialogBuilder.setTitle("Select Gateway");
			gatewayDialogBuilder.setSingleChoiceItems(gateways, position,
					new GatewayDialogListener(this));

			gatewayDialog = gatewayDialogBuilder.create();
			gatewayDialog.show();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Registers one daily RTC_WAKEUP broadcast to PatchAlarmReceiver for each listed hour not yet
	 * passed today, using the hour as request code so each slot is a separate PendingIntent.
	 */
	final void scheduleUpdateAlarms() {
		PendingIntent pendingIntent;
		Intent intent;
		Calendar calendar = Calendar.getInstance();
		// Minute and second are set to the epoch milliseconds modulo 60, a value from 0 to 59,
		// e.g. a time ending in 1234 ms gives 34; the second call reads the time after the minute
		// was changed.
		calendar.set(Calendar.MINUTE, (int) (calendar.getTimeInMillis() % 60));
		calendar.set(Calendar.SECOND, (int) (calendar.getTimeInMillis() % 60));

		int[] hours = { 3, 9, 11, 13, 15, 17, 19 };

		for (int i : hours) {
			// Earlier hours are skipped: at 14:xx, 3 through 13 are passed over and only 15, 17
			// and 19 are set.
			if (calendar.get(Calendar.HOUR_OF_DAY) > i) {
				Log.d("Update alarm", "Old alarm will register later");
				continue;
			}
			calendar.set(Calendar.HOUR_OF_DAY, i);
			intent = new Intent(this.getApplicationContext(),
					PatchAlarmReceiver.class);
			// FLAG_NO_CREATE yields null unless a PendingIntent with this hour's request code
			// already exists, so an existing slot is left as it is.
			pendingIntent = PendingIntent.getBroadcast(
					getApplicationContext(), i, intent,
					PendingIntent.FLAG_NO_CREATE);

			if (pendingIntent != null) {
				Log.d("Update alarm", "Alarms Already Registered!");
				continue;
			}

			intent = new Intent(this.getApplicationContext(),
					PatchAlarmReceiver.class);
			pendingIntent = PendingIntent.getBroadcast(
					getApplicationContext(), i, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
			// 86400000 ms is one day, so each alarm repeats daily at its hour.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), 86400000, pendingIntent);

			Log.d("Update alarm", "Update Alarm set at:" + calendar.getTime());
		}

	}

}
