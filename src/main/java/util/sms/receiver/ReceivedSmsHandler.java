/*
 * Reacts to an incoming broadcast by posting a status-bar notification, but only when the
 * "notify1" preference is on. It also keeps an unread counter in the default shared preferences.
 * onReceive reads that counter for the notification text and then calls updateUnreadCount to raise
 * it. The same static method, called with clear true, resets the counter to 1. Sound and vibration
 * are added only when the "ringtone" preference is set.
 */
package util.sms.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import util.sms.R;
import util.sms.inbox.SmsInboxList;

public class ReceivedSmsHandler extends BroadcastReceiver {

	 @Override
	 public void onReceive(Context context, Intent intent) {
		  // Broadcasts with no extras are ignored before any preference is read.
		  if (intent.getExtras() == null) return;

		  boolean notify = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notify1", false);
		  if (!notify) 
			  return;
	
		  // The count shown is the stored value before this message raises it, and it is 1 when
		  // nothing is stored yet.
		  int unreadCnt = PreferenceManager.getDefaultSharedPreferences(context).getInt("unreadnotifications", 1);
		   
		  NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		  
		  int icon = R.drawable.icon;
		  CharSequence tickerText = "You have a new message";
		  long when = System.currentTimeMillis();

		  Notification notification = new Notification(icon, tickerText, when);
		  notification.flags |= Notification.FLAG_AUTO_CANCEL;
		  
		  // The PendingIntent to launch our activity if the user selects this notification
		  Intent notificationIntent = new Intent(context, SmsInboxList.class);
		  notificationIntent.putExtra("from.notification", 123);
		  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		  Context contextn = context;
		  CharSequence contentTitle = "New Message";
		  CharSequence contentText = "You have " + unreadCnt + " new message(s).";


		  notification.setLatestEventInfo(contextn, contentTitle, contentText, contentIntent);

		  // A new Notification starts with number 0, so this sets it to 1.
		  notification.number+=1;
		  boolean ringtone = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ringtone", false);
		  if (ringtone) {
				String tone = PreferenceManager.getDefaultSharedPreferences(context).getString("ringtoneselected", "");
				// An empty stored tone falls back to the system default notification sound.
				if (!tone.equals("")) {
					notification.sound = Uri.parse(tone);  
				} else {
					notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
				notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
				// Vibration defaults to on, but it is only considered inside the ringtone branch.
				boolean vibrate = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vibrate", true);
				if (vibrate)
					notification.defaults |= Notification.DEFAULT_VIBRATE;
		  }
		  // Pass the Notification to the NotificationManager:
		  mNotificationManager.notify(0x6f, notification);
		  
		  // The counter is raised after notifying. For example, a stored 3 is shown as "3" and
		  // then saved as 4 for the next message.
		  updateUnreadCount(context, false);
	 }
	 /**
	  * With clear false, reads the counter (default 1) and saves it plus one. With clear true,
	  * saves 1. commit() writes synchronously before returning.
	  */
	 public static void updateUnreadCount(Context context, boolean clear) {
		  
		 int unreadCnt = 1;
		 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		 if (clear == false) { 
			 unreadCnt = sp.getInt("unreadnotifications", 1);
			 unreadCnt++;
			 sp.edit().putInt("unreadnotifications", unreadCnt).commit();
		 } else {
			 sp.edit().putInt("unreadnotifications", unreadCnt).commit();
		 }
	 }

}
