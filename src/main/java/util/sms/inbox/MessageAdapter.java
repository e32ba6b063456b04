/*
 * Supplies one row per SmsMessage to the chat list, using separate layouts for sent and received
 * messages. getItemViewType picks the layout from isSent, and getViewTypeCount tells the ListView
 * there are two types, so a recycled view is only reused for a row of the same type. getView
 * inflates a row only when no view is recycled, and caches its two text views in a
 * MessageViewHolder tag.
 */
package util.sms.inbox;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import util.sms.R;

/**
 * The adapter for displaying messages on the ListView for SmsChatViewList
 */
final class MessageAdapter extends BaseAdapter {

	SmsMessage[] messages;
    final SmsChatViewList chatList;

	MessageAdapter(final SmsChatViewList smschatviewlist, final SmsMessage[] messages) {

		super();
		chatList = smschatviewlist;
		this.messages = messages;
	}

	public int getCount() {
		return messages.length;
	}

	/**
	 * Returns null for every position; callers that need a message must read messages[position]
	 * instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * The row id is simply its position.
	 */
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is created on first use and cached on the chat view.
		if (chatList.inflater == null) chatList.inflater = chatList.getLayoutInflater();
		final int type = getItemViewType(position);
		MessageViewHolder holder;
		// A recycled convertView always has the same type as this row, so its tag holds the
		// matching holder.
		if (convertView == null) {
			holder = new MessageViewHolder();
			switch (type) {
			case 0: // Sent
				convertView = chatList.inflater.inflate(
						R.layout.threaded_view_list_item_sent, parent, false);
				holder.messageView = (TextView) convertView
						.findViewById(R.id.TextViewMsg);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.textViewTime);
				break;
			case 1: // Received
				convertView = chatList.inflater.inflate(
						R.layout.threaded_view_list_item_rec, parent, false);
				holder.messageView = (TextView) convertView
						.findViewById(R.id.TextViewMsg);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.textViewTime);
				break;

			}
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// Text is forced to black for every theme except 1, which keeps the layout's own colours.
		if (chatList.theme != 1) {
			holder.messageView.setTextColor(Color.BLACK);
			holder.timeView.setTextColor(Color.BLACK);
		}
		holder.messageView.setText(messages[position].getBody());
		holder.timeView.setText(messages[position].getDate());

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 means sent and 1 means received; values must stay within 0 to getViewTypeCount() - 1.
		return messages[position].isSent() ? 0 : 1;
	}
}
