package util.sms.inbox;

import android.content.Context;
import android.database.ContentObserver;

final class ContentChangeObserver extends ContentObserver {
    final SmsChatViewList chatList;
	Context context;

	public ContentChangeObserver(final SmsChatViewList smschatviewlist,final Context mcontext) {
		// With a null handler, onChange is delivered directly instead of being posted to a looper.
		super(null);
		chatList = smschatviewlist;
		context = mcontext;
		}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		// Changes are dropped while worker is running. The handler gets 0 when the list is
		// at the bottom and 1 otherwise.
		if (!chatList.worker.isAlive())
			if (chatList.isScrolledToBottom())
				chatList.handler.sendEmptyMessage(0);
			else
				chatList.handler.sendEmptyMessage(1);
	}

}
