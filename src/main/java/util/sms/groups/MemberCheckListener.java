/*
 * Mirrors one row's checkbox into its member's selected flag and the activity's selectedMembers
 * list. Save is enabled on any check and disabled once the list empties.
 */
package util.sms.groups;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class MemberCheckListener implements OnCheckedChangeListener {
	final MemberAdapter adapter;

	MemberCheckListener(MemberAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	private final int position;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			adapter.members[position].selected = true;
			adapter.activity.selectedMembers.add(adapter.members[position]);
			adapter.activity.saveButton.setEnabled(true);
		} else {
			adapter.members[position].selected = false;
			adapter.activity.selectedMembers.remove(adapter.members[position]);
			if (adapter.activity.selectedMembers.size() == 0) {
				adapter.activity.saveButton.setEnabled(false);

			}

		}
		// Runs after every change and merges an object added twice, which happens when a row is
		// redrawn already checked.
		GroupMemberListEdit.removeDuplicates(adapter.activity.selectedMembers);
	}
}
