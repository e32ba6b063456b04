/*
 * Sends one scheduled message when started by SchedulerAlarmReceiver. onHandleIntent loads the row
 * for the intent's "ID" extra from SchedulerStore and looks up the gateway name at the row's index
 * in the gateways string array. It then calls the matching SmsSender method, or sendTextMessages
 * for the carrier option. When a send returns true, it updates counts and storage per recipient.
 * Outcome text reaches the user through ResultHandler. The carrier path registers sent and
 * delivery receivers on first use, and onDestroy unregisters them.
 */
package util.sms.scheduler;

import android.app.IntentService;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Log;

import util.db.SchedulerStore;
import util.sms.R;
import util.sms.SmsSender;
import util.sms.inbox.SmsProvider;

public class SchedulerService extends IntentService {

	SchedulerStore scheduleDatabase;
	/**
	 * Created with the service object, so it is bound to the looper of the thread that constructs
	 * the service. Messages posted to it show as toasts.
	 */
	private Handler handler = new ResultHandler(this);
	private SmsSentReceiver sentReceiver;
	private SmsDeliveryReceiver deliveryReceiver;

	@Override
	public void onDestroy() {
		// Both receivers are registered together, so a single null check covers both.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveryReceiver);
		}
		super.onDestroy();
	}
	public SchedulerService() {
		super("Scheduler Service");
	}
	/**
	 * Builds a query-string fragment holding the app's version code, or "UNKNOWN" if the package
	 * lookup fails.
	 */
	private String buildVersionParam() {
		String versionCode="&versionCode=UNKNOWN";
		try {
			  PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			  versionCode ="&versionCode=" + pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private boolean sendTextMessages(ProgressDialog progress, String mobno,
			String msg, Context context, Handler handler) {
		// Progress is set in steps of 40, 60 and then 100, around registration and sending.
		progress.setProgress(40);
		// The first send registers the pair that serves the service's sends; onDestroy releases it.
		if (sentReceiver == null) {
			registerReceiver(sentReceiver = new SmsSentReceiver(this, handler), new IntentFilter(
					"SMS_SENT"));
			registerReceiver(deliveryReceiver = new SmsDeliveryReceiver(this, context),
					new IntentFilter("SMS_DELIVERED"));
		}
		progress.setProgress(60);
		SmsManager manager = SmsManager.getDefault();
		int count = 0;
		// Recipients are comma-separated. count gives each one its own request code starting at 1,
		// so every send has separate sent and delivery PendingIntents.
		String recipients[] = mobno.split(",");
		for (String recipient : recipients) {
			count++;
			manager.sendTextMessage(recipient, null, msg, PendingIntent
					.getBroadcast(context, count, new Intent("SMS_SENT"), 0),
					PendingIntent.getBroadcast(context, count, new Intent(
							"SMS_DELIVERED"), 0));
		}
		progress.setProgress(100);
		// Returns true once every send is handed to SmsManager. Outcomes arrive later through the
		// SMS_SENT and SMS_DELIVERED broadcasts.
		return true;
	}	
	@Override
	public void onHandleIntent(Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		scheduleDatabase = new SchedulerStore(getApplicationContext());
		
		Log.d("Scheduler", "service starting");
		// A missing extra yields 0, which is then looked up like any other ID.
		int ID = intent.getIntExtra("ID", 0);
		Log.d("Scheduler", "ID:" + ID);

		Cursor mCursor = scheduleDatabase.getScheduled(ID);
		if (mCursor.moveToFirst()) {
			do {
				String m = mCursor.getString(2);
				String u = mCursor.getString(3);
				String p = mCursor.getString(4);
				// Column 5 holds the recipients, and stripTags cleans them before they are split
				// and passed on.
				String d = SmsSender.stripTags(mCursor.getString(5));
				int gatewayID = mCursor.getInt(6);
				Log.d("Scheduler", "msg:" + m);
				Log.d("Scheduler", "gateway:" + gatewayID);
				
				String useragent = getString(R.string.useragent);
				// Column 6 is an index into this array. The branches below compare the entry at
				// that index by name, ignoring case.
				String [] gateways = getResources().getStringArray(R.array.gateways);
		        String recipients [] = d.split(",");
		        boolean saveSent = prefs.getBoolean("messagesave", false);
				// A new ProgressDialog is built for each row so the sender methods can update it.
				// It is not shown here.
				ProgressDialog progress = new ProgressDialog(getApplicationContext());
					
				if (gateways[gatewayID].equalsIgnoreCase("FullonSMS")) {

				}
				if (gateways[gatewayID].equalsIgnoreCase("Way2Sms")) {
					String action = SmsSender.getWay2smsAction(prefs, u);
					
					// Each gateway branch follows the same pattern. When the sender returns true,
					// every recipient adds one to the message count and, while "messagesave" is
					// false, is written to the provider with the message text.
					if (SmsSender.sendViaWay2SmsGateway(progress, handler, d, u, p,
							useragent, action, m, buildVersionParam(), prefs, 0, getApplicationContext(), true)) {
						for (String recipient : recipients) {
							SmsSender.incrementMessageCount(getApplicationContext());
							if (!saveSent)
								SmsProvider.insertSms(getApplicationContext(), recipient, m);
						}
					}
				}
				if (gateways[gatewayID].equalsIgnoreCase("Site2Sms")) {
				}
				if (gateways[gatewayID].equalsIgnoreCase("160by2")) {
					String action = SmsSender.get160by2Action(prefs, u);
					if (SmsSender.sendVia160by2Gateway(progress, handler, d, u, p,
							useragent, action, m, buildVersionParam(), prefs, 0, getApplicationContext())) {
						for (String recipient : recipients) {
							SmsSender.incrementMessageCount(getApplicationContext());
							if (!saveSent)
								SmsProvider.insertSms(getApplicationContext(), recipient, m);
						}
					}
				}
				if (gateways[gatewayID].equalsIgnoreCase("YouMint")) {
					if (SmsSender.sendViaYouMint(progress, handler, d, u, p, useragent,
							m, buildVersionParam(), 0)) {
						for (String recipient : recipients) {
							SmsSender.incrementMessageCount(getApplicationContext());
							if (!saveSent)
								SmsProvider.insertSms(getApplicationContext(), recipient, m);
						}
					}

				}
				if (gateways[gatewayID].equalsIgnoreCase("SMS440")) {

				}
				if (gateways[gatewayID].equalsIgnoreCase("IndyaRocks")) {

					if (SmsSender.sendViaIndyaRocks(progress, handler,
							d, u, p, useragent, m, buildVersionParam(), 0)) {
						for (String recipient : recipients) {
							SmsSender.incrementMessageCount(getApplicationContext());
							if (!saveSent)
								SmsProvider.insertSms(getApplicationContext(), recipient, m);
						}
					}
				}
				if (gateways[gatewayID].equalsIgnoreCase("ultoo")) {

				}
				if (gateways[gatewayID].equalsIgnoreCase("Paid SMS (Normal SMS)")) {


					// The carrier path passes the whole recipient string d, and sendTextMessages
					// splits it itself.
					if (sendTextMessages(progress, d, m, getApplicationContext(),
							handler)) {
						for (String recipient : recipients) {
							SmsSender.incrementMessageCount(getApplicationContext());
							if (!saveSent)
								SmsProvider.insertSms(getApplicationContext(), recipient, m);
						}
					}
				}

				if (gateways[gatewayID].equalsIgnoreCase("FreeSMS8")) {
					if (SmsSender.sendViaFreeSms8(progress, handler, null, d, 
							u, p, useragent, m, buildVersionParam(), 0, getApplicationContext())) {
						for (String recipient : recipients) {
							SmsSender.incrementMessageCount(getApplicationContext());
							if (!saveSent)
								SmsProvider.insertSms(getApplicationContext(), recipient, m);
						}
					}
				}
			} while (mCursor.moveToNext());
		}
		
		if (mCursor != null && !mCursor.isClosed()) {	
			mCursor.close();
		}

		mCursor.close();

	}

	/**
	 * Only defers to IntentService, which queues the intent for onHandleIntent on a worker thread.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

}
