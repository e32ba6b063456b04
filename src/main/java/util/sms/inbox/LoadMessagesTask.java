/*
 * Loads one conversation's messages off the UI thread and binds them to the chat view's list.
 * onPreExecute records the last visible row and shows the spinner; doInBackground reads the
 * load-limit preferences and fetches the messages through chatList.helper; onPostExecute installs
 * a new MessageAdapter, restores the scroll position and hides the spinner. The result is also
 * stored in chatList.messages from the background thread.
 */
package util.sms.inbox;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

/**
 * Class which performs loading of the messages to the thread view, in a
 * separate thread from the UI thread.
 */
  final class LoadMessagesTask extends AsyncTask {
	
    final SmsChatViewList chatList;
	
	Context context;
	LoadMessagesTask(final SmsChatViewList smschatviewlist, final Context mcontext)
	{
		super();
		chatList = smschatviewlist;
		context = mcontext;
	}
	
	@Override
	protected Object doInBackground(final Object... dataArray) {
		// Callers must pass a String[] whose first element is the thread id.
		return loadMessages((String[]) dataArray);
	}

	/**
	 * Loads the thread messages
	 * 
	 * @param dataArray
	 *            an array whose first element is the threadID
	 */
	
	private SmsMessage[] loadMessages(final String[] dataArray) {
		threadId = dataArray[0];

		// 0 means "no limit" to loadThreadMessages. It stays 0 when the limit is disabled or the
		// stored value is not a number, e.g. "abc" makes Integer.valueOf throw and the catch
		// leaves 0.
		int LIMIT = 0;
		try {
			if (PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("messageloadlimitenable", true))
				LIMIT = Integer.valueOf(PreferenceManager
						.getDefaultSharedPreferences(context).getString(
								"messageloadlimit",
								"30"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		chatList.messages = chatList.helper.loadThreadMessages(context, threadId, LIMIT);
		
		return chatList.messages;
	}

	String threadId;

	@Override
	protected void onPostExecute(final Object result) {
		final SmsMessage[] result1 = (SmsMessage[]) result;
		chatList.messageList.setAdapter(new MessageAdapter(chatList, result1));
		chatList.messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// Uses the lastVisiblePosition captured in onPreExecute, before the adapter was replaced.
		chatList.restoreScrollPosition();

		if (chatList.chatProgress != null) {
			chatList.chatProgress.setVisibility(View.INVISIBLE);

		}
	}

	@Override
	protected void onPreExecute() {
		// Captured before loading so that restoreScrollPosition can return to it afterwards.
		chatList.lastVisiblePosition = chatList.messageList.getLastVisiblePosition();

		if (chatList.chatProgress != null) {
			chatList.chatProgress.setVisibility(View.VISIBLE);
		}

	}

}
