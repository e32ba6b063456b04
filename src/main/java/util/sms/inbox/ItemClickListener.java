/*
 * Opens the chat screen for the tapped thread. The thread id and address are first committed to
 * default preferences under "threadid" and "number". They are also passed as intent data in the
 * form "threadId#address", e.g. "42#98765". The screen is started for a result with request code
 * 68.
 */
package util.sms.inbox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	private final int position;
	final InboxAdapter adapter;

	ItemClickListener(InboxAdapter adapter, int pos) {
		this.adapter = adapter;
		this.position = pos;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(adapter.list.getApplicationContext(),
				SmsChatViewList.class);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(adapter.list
						.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("threadid", adapter.items[position].getThreadId());
		editor.putString("number", adapter.items[position].getAddress());
		editor.commit();
		i.setData(Uri.parse(adapter.items[position].getThreadId() + "#"
				+ adapter.items[position].getAddress()));

		adapter.list.startActivityForResult(i, 68);
	}
}
