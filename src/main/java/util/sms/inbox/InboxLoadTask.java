package util.sms.inbox;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

/**
 * Loads one page of threads in the background, appends it to list.messages (the page at offset
 * 0 starts them anew, even where an earlier load has filled them), and rebuilds the adapter.
 */
final class InboxLoadTask extends AsyncTask {
	Context context;
	final SmsInboxList list;

	InboxLoadTask(SmsInboxList list, Context ctx) {
		super();
		this.list = list;
		context = ctx;
	}

	@Override
	protected final Object doInBackground(Object... startingIndex) {
		// The first parameter is the page offset, for example 20 when 20 rows are already shown.
		Integer[] offset = (Integer[]) startingIndex;

		SmsMessage[] messages = new SmsMessage[] {};
		if (offset[0] > 0)
			messages = list.messages;
		list.messages = SmsInboxList.concatMessages(messages,
				list.contactLookup.loadThreadPage(context, offset[0]));

		return list.messages;

	}

	@Override
	protected final void onPostExecute(Object result) {
		SmsMessage[] results = (SmsMessage[]) result;
		// The whole adapter is replaced on every page, which resets the scroll. The selection
		// below restores it.
		list.listView.setAdapter(new InboxAdapter(list, results));
		list.listView.setSelection(list.firstVisibleItem);
		list.loadingMore = false;
		if (list.progressBar != null) {
			list.progressBar.setVisibility(ProgressBar.INVISIBLE);
		}
	}

	@Override
	protected final void onPreExecute() {
		list.loadingMore = true;
		if (list.progressBar != null) {
			list.progressBar.setVisibility(ProgressBar.VISIBLE);
		}

	}
}
