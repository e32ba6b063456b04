/*
 * Handler bound to a PatchUpdateService. Its handleMessage body is empty, so any message it
 * receives has no effect.
 */
package util.sms.scheduler.patchUpdater;

import android.os.Handler;
import android.os.Message;

final class UpdateServiceHandler extends Handler {
	
	final PatchUpdateService service;
	
	UpdateServiceHandler(PatchUpdateService service) {
		
		this.service = service;
		
	}

	@Override
	public final void handleMessage(Message msg) {
		
		
	}
}
