package util.sms.scheduler;

import android.view.View;
import android.widget.Toast;

// Triggered when user presses " schedule " button
final class ScheduleClickListener implements View.OnClickListener {

	final SmsScheduler scheduler;

	ScheduleClickListener(SmsScheduler scheduler) {

		this.scheduler = scheduler;
	}

	@Override
	public final void onClick(View v) {

		scheduler.scheduleSms();

		// The confirmation shows whenever scheduleSms() returns normally. Nothing here checks what
		// scheduleSms() did.
		Toast.makeText(scheduler.getApplicationContext(), "SMS Scheduled !",
				Toast.LENGTH_LONG).show();

	}
}
