/*
 * Adapts the items array to list rows. Each position gets a freshly inflated scheduledlistitem
 * view showing the recipients, scheduled time and message.
 */
package util.sms.scheduler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import util.sms.R;

final class ScheduledSmsAdapter extends BaseAdapter {
	final ScheduledSMSList activity;
	ScheduledSmsItem [] items;
	
	ScheduledSmsAdapter(ScheduledSMSList act, ScheduledSmsItem [] itemsArg)
	{
		activity = act;
		items = itemsArg;
	}
	
	public final int getCount() {
		// The row count is the array length, so a zero-length array gives an empty list.
		return items.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}


	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		// convertView is not reused: each call inflates a new row.
		View view = layoutInflater.inflate(R.layout.scheduledlistitem, parent, false);
		TextView view1 = (TextView)view.findViewById(R.id.textViewRecipients);
		TextView view2 = (TextView)view.findViewById(R.id.textViewScheduledAt);
		TextView view3 = (TextView)view.findViewById(R.id.textViewMessageScheduled);
		view1.setText(items[position].getRecipients());
		view2.setText(items[position].getScheduledAt());
		view3.setText(items[position].getMessage());
		return view;
	}
}
