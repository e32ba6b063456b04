package util.sms.scheduler;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

	final SmsScheduler scheduler;

	TimePickerListener(SmsScheduler scheduler) {

		this.scheduler = scheduler;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		// hourOfDay uses a 24-hour clock, 0 to 23. Both fields are set before showTime() runs.
		scheduler.hour = hourOfDay;
		scheduler.minute = minute;

		scheduler.showTime();
	}
}
