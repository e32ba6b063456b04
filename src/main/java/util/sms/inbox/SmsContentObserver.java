/*
 * Watches SMS content changes and forwards each one as an empty message with what 0 to the inbox
 * activity's handler.
 */
package util.sms.inbox;

import android.content.Context;
import android.database.ContentObserver;

final class SmsContentObserver extends ContentObserver {
	final SmsInboxList list;
	Context context;

	public SmsContentObserver(SmsInboxList list, Context c) {

		super(null);
		this.list = list;
		context = c;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);

		list.handler.sendEmptyMessage(0);
	}

}
