package util.sms.scheduler;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

// Triggered when user selects a specific date
final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

	final SmsScheduler scheduler;

	DatePickerListener(SmsScheduler scheduler) {

		this.scheduler = scheduler;
	}

	@Override
	public final void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {

		// monthOfYear comes zero-based from the picker, so January is stored as 0. All three
		// fields are set before showDate() runs.
		scheduler.year = year;
		scheduler.month = monthOfYear;
		scheduler.day = dayOfMonth;

		scheduler.showDate();
	}
}
