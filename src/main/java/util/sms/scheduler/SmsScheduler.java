/*
 * Lets the user pick a date and time for a message passed in through intent extras, then stores it
 * in SchedulerStore and registers alarms. The picker dialogs (ids 1 and 2 in onCreateDialog)
 * report back through listener objects that update the date and time fields. showDate and showTime
 * refresh the button labels from those fields. scheduleSms inserts the row, then sets a wake-up
 * alarm for every stored row still in the future, not only the new one.
 */
package util.sms.scheduler;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import util.db.SchedulerStore;
import util.sms.R;

public class SmsScheduler extends Activity {

	private Button dateButton;
	private Button timeButton;
	private TextView recipientsView;
	private TextView messageView;
	Button scheduleButton;
	/**
	 * Picker state. month is 0-based as in Calendar, so showDate adds 1.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;
	String user;
	String pass;
	String mobnos;
	String msg;
	int gatewayId;
	SchedulerStore scheduleDatabase;	
	
	private DatePickerDialog.OnDateSetListener mDateSetListener=new DatePickerListener(this);
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener  = new TimePickerListener(this);

	final void showTime() {
		StringBuilder time = new StringBuilder();
		// Minutes are not zero-padded, so 9:05 shows as 9:5.
		timeButton.setText(time.append(hour).append(':').append(minute));
	}
	
	final void showDate() {
		  StringBuilder date = new StringBuilder();
		  dateButton.setText(date.append(day).append('-').append(month+1).append('-').append(year));

	}
	
	final void scheduleSms() {
		Calendar setCal = new GregorianCalendar();
		// Seconds and milliseconds are not set here, so they keep their values from when setCal
		// was created.
		setCal.set(year, month, day, hour, minute);

		Calendar currentCal = new GregorianCalendar();
		currentCal.setTimeInMillis(System.currentTimeMillis());
		

		scheduleDatabase.insertScheduled(setCal.getTimeInMillis(),
				msg,
				user,
				pass,
				mobnos,
				gatewayId);
		// Re-arms every future row. Setting an alarm with an equal PendingIntent replaces the
		// earlier one, so existing schedules are not duplicated.
		Cursor cursor = scheduleDatabase.getScheduledAfter(currentCal
				.getTimeInMillis());
		Context context = getApplicationContext();
		if (cursor.moveToFirst()) {
			do {
				Log.d("Scheduler", "Scheding event at " + cursor.getLong(1) + ":"
						+ setCal.getTimeInMillis() + "ms>>>"
						+ setCal.getTime() + " Current time: "
						+ currentCal.getTime());
				AlarmManager mgr = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);

				// The request code, "timer:" URI and target match what ScheduledSMSList rebuilds
				// to cancel this alarm.
				PendingIntent pi = PendingIntent.getBroadcast(context, cursor
						.getInt(0), new Intent(context,
						SchedulerAlarmReceiver.class).setData(
						(Uri.parse("timer:" + (Integer.toString(cursor
								.getInt(0))))))
						.putExtra("ID", cursor.getInt(0)), 0);

				mgr.set(AlarmManager.RTC_WAKEUP, cursor.getLong(1), pi);

			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {	
			cursor.close();
		}

		cursor.close();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		scheduleDatabase = new SchedulerStore(getApplicationContext());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduler);
		// Expects the extras user, pass, mobnos, msg and gatewayID. When the intent has no extras
		// at all, b is null.
		Bundle b = this.getIntent().getExtras();
		user = b.getString("user");
		pass = b.getString("pass");
		mobnos = b.getString("mobnos");
		msg = b.getString("msg");
		gatewayId= b.getInt("gatewayID");
		dateButton = (Button) findViewById(R.id.button1);
		timeButton = (Button) findViewById(R.id.button2);
		scheduleButton = (Button) findViewById(R.id.btnSchedule);
		recipientsView =  (TextView) findViewById(R.id.textView2);
		messageView =  (TextView) findViewById(R.id.TextView02);
		recipientsView.setText(mobnos);
		messageView.setText(msg);
		scheduleButton.setOnClickListener(new ScheduleClickListener(this));
		dateButton.setOnClickListener(new ShowFirstDialogClickListener(this));
		timeButton.setOnClickListener(new ShowSecondDialogClickListener(this));
		
		Log.d("Scheduler", "Sched started");
		
		/* get the current date */
		final Calendar c = Calendar.getInstance();
		// Defaults the pickers to the current moment, so an unchanged schedule targets now.
		this.year = c.get(Calendar.YEAR);	
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);		
		this.hour = c.get(Calendar.HOUR_OF_DAY);	
		this.minute = c.get(Calendar.MINUTE);
		showDate();
		showTime();
	}
	
	@Override
	  protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 1 opens the date picker and id 2 the time picker, each seeded with the current field
		// values. Other ids return null, and false selects 12-hour display.
		case 1:
			dialog = new DatePickerDialog(this,mDateSetListener,year,month,day);
			break;
		case 2:
			dialog = new TimePickerDialog(this, mTimeSetListener, hour, minute, false);
			break;
		}
		return dialog;
	}

}
