/*
 * Re-registers alarms when its broadcast arrives. Every stored schedule timed after now gets a
 * wake-up alarm that fires SchedulerAlarmReceiver. Daily repeating alarms for PatchAlarmReceiver
 * are then set at fixed hours that have not yet passed today. The message alarms use the same
 * request code, "timer:" URI and ID extra as SmsScheduler, so ScheduledSMSList can cancel them
 * later.
 */
package util.sms.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.Calendar;

import util.db.SchedulerStore;
import util.sms.scheduler.patchUpdater.PatchAlarmReceiver;

public class SchedulerBootReceiver extends BroadcastReceiver {
	
	SchedulerStore scheduleDatabase;
	@Override
    public void onReceive(final Context context, Intent intent) {

		scheduleDatabase = new SchedulerStore(context);


		// Past schedules are skipped, and only rows timed after the current moment are re-armed.
		Cursor cursor = scheduleDatabase.getScheduledAfter(System.currentTimeMillis());

		if (cursor.moveToFirst()) {
			do {
				AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				PendingIntent pi = PendingIntent.getBroadcast(
						context,
						cursor.getInt(0),
						new Intent(context, SchedulerAlarmReceiver.class)
								.setData(
										(Uri.parse("timer:"
												+ (Integer
														.toString(cursor
																.getInt(0)))))).putExtra("ID",cursor.getInt(0)), 0);
				// Column 1 holds the absolute send time in ms. RTC_WAKEUP wakes the device if it
				// is asleep.
				mgr.set(AlarmManager.RTC_WAKEUP, cursor.getLong(1), pi);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {	
			cursor.close();
		}

		cursor.close();
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, ((int)calendar.getTimeInMillis())%60);
		calendar.set(Calendar.SECOND, ((int)calendar.getTimeInMillis())%60);
		// Each hour is also used as the PendingIntent request code, which gives one distinct alarm
		// per hour.
		int [] updateTimes = {3, 9, 11, 13, 15, 17, 19};

		for (int i: updateTimes) {
			// Hours already past today are skipped. For example, at 12:xx the hours 3, 9 and 11
			// are skipped, and 13 through 19 are set on the same calendar in turn.
			if (calendar.get(Calendar.HOUR_OF_DAY)>i) {
				Log.d("Update alarm", "Old alarm will register later");
			} else {
				calendar.set(Calendar.HOUR_OF_DAY, i);
				Intent alarmintent = new Intent(context, PatchAlarmReceiver.class); // Build the alarmintent. Call this broadcast "PatchAlarmReceiver"
		
				// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so a non-null
				// result means that hour's alarm is already registered.
				PendingIntent pi = PendingIntent.getBroadcast(context,
						i, alarmintent, PendingIntent.FLAG_NO_CREATE); // Is Alarm already registered?
				
				if (pi != null){
					Log.d("Update alarm", "Alarms Already Registered!");
		
				} else { //first time, set the Alarm
					PendingIntent pintent = PendingIntent.getBroadcast(context,
						i, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
					AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
					// Repeats every day, starting from the computed time today.
					alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() , AlarmManager.INTERVAL_DAY, pintent);
					Log.d("Update alarm", "Update Alarm set at:" + calendar.getTime());
					
				}
			}
		}

    }

}
