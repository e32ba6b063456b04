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

		scheduler.a();

		// The confirmation shows whenever a() returns normally. Nothing here checks what a() did.
		Toast.makeText(scheduler.getApplicationContext(), "SMS Scheduled !",
				Toast.LENGTH_LONG).show();

	}
}
