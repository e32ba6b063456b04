/*
 * On an alarm broadcast, starts SchedulerService with the alarm's "ID" extra, or 0 if that extra
 * is absent, so the service can load that scheduled row.
 */
package util.sms.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SchedulerAlarmReceiver  extends BroadcastReceiver {

	@Override
    public void onReceive(Context ctxt, Intent intent) {
		Log.d("Scheduler", "Scheding event triggered...starting service");
		Intent serviceIntent = new Intent(ctxt, SchedulerService.class).putExtra("ID",intent.getIntExtra("ID", 0));
		ctxt.startService(serviceIntent);
    }
}
