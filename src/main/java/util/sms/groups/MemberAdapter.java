/*
 * Supplies one row per GroupMember, each showing the member's entry and a checkbox bound to it by
 * position.
 */
package util.sms.groups;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import util.sms.R;

final class MemberAdapter extends BaseAdapter {
	GroupMember[] members;
	final GroupMemberListEdit activity;

	MemberAdapter(GroupMemberListEdit activity, GroupMember[] members) {
		this.activity = activity;
		this.members = members;
	}

	public final int getCount() {
		return members.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call. The listener is attached before setChecked, so
	 * restoring a checked row fires it again and re-adds the member; removeDuplicates in the
	 * listener keeps it listed once.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = activity.getLayoutInflater().inflate(R.layout.contactlist,
				parent, false);
		TextView text = (TextView) v.findViewById(R.id.TextView01);
		CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox122);
		cb.setOnCheckedChangeListener(new MemberCheckListener(this, position));
		text.setText(members[position].number);
		cb.setChecked(members[position].selected);
		return v;
	}
}
