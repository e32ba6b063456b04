/*
 * Returns false for every long click, leaving the event unconsumed for other handlers.
 */
package util.sms.inbox;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {

	final InboxAdapter adapter;

	ItemLongClickListener(InboxAdapter adapter) {
		this.adapter = adapter;

	}

	@Override
	public final boolean onLongClick(View v) {
		return false;
	}

}
