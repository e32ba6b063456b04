/*
 * Reacts to messages posted for the chat screen: code 0 hides the keyboard and resets the input
 * box, and both 0 and 1 then reload the current thread and reset sending.
 */
package util.sms.inbox;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

final class ChatUpdateHandler extends Handler {

	final SmsChatViewList chatList;

	ChatUpdateHandler(SmsChatViewList list) {
		super();
		chatList = list;
	}

	@Override
	public final void handleMessage(Message msg) {

		if (msg.what == 0) {
			InputMethodManager imm = (InputMethodManager) chatList
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(chatList.messageInput.getWindowToken(),
					0);

			// With a signature on, the box restarts as two newlines, a dash and the signature
			// text.
			if (chatList.signatureEnabled)
				chatList.messageInput.setText("\n\n-" + chatList.signature);
			else
				chatList.messageInput.setText("");

			chatList.loadMessages(chatList.threadId);
			chatList.resetSending();
		}

		if (msg.what == 1) {
			chatList.loadMessages(chatList.threadId);
			chatList.resetSending();
		}
	}
}
