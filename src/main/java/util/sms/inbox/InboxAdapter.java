/*
 * Adapts the array of thread summaries to list rows, each showing a contact badge, the name or
 * number, an unread marker, the body and the date. Rows are recycled through an InboxViewHolder
 * kept in the view's tag. Contact details come from SmsProvider.lookupContact, and a
 * ContactPhotoTask fills the badge later. Each bind attaches a click listener tied to that row's
 * position.
 */
package util.sms.inbox;

import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import util.sms.R;

final class InboxAdapter extends ArrayAdapter {

	LayoutInflater inflater;

	SmsMessage[] items;
	final SmsInboxList list;

	InboxAdapter(SmsInboxList list, SmsMessage[] objects) {
		super(list.getApplicationContext(), R.layout.sms_inbox_main, objects);
		this.list = list;
		items = objects;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		InboxViewHolder holder;
		String[] details;
		String name;

		if (inflater == null)
			inflater = list.getLayoutInflater();

		// A recycled view already carries its holder in the tag, so the view lookups and the fixed
		// badge colours run only for newly inflated rows.
		if (convertView == null) {
			// its a new view so create view holder with all the
			// sub views as fields
			convertView = inflater.inflate(R.layout.sms_inbox_list_item,
					parent, false);
			holder = new InboxViewHolder();
			holder.contactBadge = (QuickContactBadge) convertView
					.findViewById(R.id.imageView12222);
			holder.contactBadge.setMode(ContactsContract.QuickContact.MODE_SMALL);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.textView455);
			holder.messageView = (TextView) convertView
					.findViewById(R.id.textView457);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.textView456);
			holder.newBadge = (TextView) convertView
					.findViewById(R.id.TextView4558);
			holder.newBadge.setBackgroundResource(R.color.lblue);
			holder.newBadge.setTextColor(list.getResources().getColor(
					R.color.black));
			convertView.setTag(holder);

		} else
			holder = (InboxViewHolder) convertView.getTag();

		// The placeholder icon is set on every bind because a recycled badge may still show the
		// previous contact's photo.
		if (list.theme == 1) {
			holder.contactBadge.setImageResource(R.drawable.contact);
		} else {
			holder.contactBadge.setImageResource(R.drawable.contacts_white);
		}
		// Index 0 is used as the display name, index 1 as the contact id for the photo load, and a
		// non-empty index 2 decides whether a photo load starts.
		details = SmsProvider.lookupContact(list.getApplicationContext(),
				items[position].getAddress());

		holder.contactBadge.assignContactFromPhone(items[position].getAddress()
				.replace("-", ""), true);
		name = details[0];

		// Any exception here, such as a short details array, skips the photo and leaves the
		// placeholder.
		try {
			if (details[2].length() > 0) {
				final String cId = details[1];
				new ContactPhotoTask(list,
						list.getApplicationContext(), holder.contactBadge)
						.execute(new String[] { cId, details[2] });
			}
		} catch (Exception e) {
		}

		if (name.length() > 0)
			holder.nameView.setText(name);
		else
			holder.nameView.setText(items[position].getAddress());

		if (!items[position].isRead())
			holder.newBadge.setText("New! ");
		else
			holder.newBadge.setText("");

		holder.messageView.setText(items[position].getBody());
		holder.dateView.setText(items[position].getDate());

		// Listeners are replaced on each bind so a recycled row acts on its current position.
		convertView.setOnClickListener(new ItemClickListener(this, position));

		convertView
				.setOnLongClickListener(new ItemLongClickListener(this));

		return convertView;
	}

}
