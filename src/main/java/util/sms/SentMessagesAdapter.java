/*
 * Lists sent messages, with each row showing the date and time, the recipient and the body of one
 * SentMessageEntry. A fresh row is inflated for every position, and getItem returns null, so
 * callers work by position.
 */
package util.sms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

//--------------------------BEGIN MESSAGES LISTADAPTER-----------------------------------------------------------------------------
final class SentMessagesAdapter extends BaseAdapter {
    final MessageSentList sentList;
    SentMessageEntry[] items;

    SentMessagesAdapter(MessageSentList sentList, SentMessageEntry[] entries){
        this.sentList = sentList;
        items = entries;
    }
    public final int getCount() {
        return items.length;
    }
    public final Object getItem(int position){
        return null;
    }
    public final long getItemId(int position){
        // Ids are simply the row positions, so they change whenever the items array changes.
        return position;
    }
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = sentList.getLayoutInflater();
        convertView = inflater.inflate(R.layout.senttlist, parent, false);
        TextView msgTime = (TextView) convertView.findViewById(R.id.textView101);
        TextView msgRecip = (TextView) convertView.findViewById(R.id.textView102);
        TextView msgBody = (TextView) convertView.findViewById(R.id.textView103);
        // Date and time share one label, separated by a space.
        msgTime.setText(items[position].getDate()+" "+items[position].getTime());
        msgRecip.setText(items[position].getRecipient());
        msgBody.setText(items[position].getBody());
        return convertView;
    }
}
