/*
 * Broadcast receiver that logs that it was triggered and then starts PatchUpdateService with an
 * explicit intent that carries no extras.
 */
package util.sms.scheduler.patchUpdater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PatchAlarmReceiver extends BroadcastReceiver{
	
	
	public PatchAlarmReceiver() {}

	public void onReceive(Context context, Intent intent)
    {
        Log.d("Scheduler", "Scheding event triggered...starting service");
        
        Intent serviceIntent = new Intent(context, PatchUpdateService.class);
        // Each received broadcast issues one start request, and the IntentService handles those
        // requests one after another.
        context.startService(serviceIntent);
    }
}
