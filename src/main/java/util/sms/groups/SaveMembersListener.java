/*
 * Saves the group without its checked members. Unchecked entries are joined into a new list and
 * stored with their count, then the selection is cleared and the list reloads.
 */
package util.sms.groups;

import android.view.View;
import android.view.View.OnClickListener;

import util.sms.SmsSender;

final class SaveMembersListener implements OnClickListener {
	final GroupMemberListEdit activity;

	SaveMembersListener(GroupMemberListEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		if (activity.selectedMembers.size() != 0) {
			String memberList = "";
			int count = 0;
			// For example, entries a, b, c with b checked give ",a,c" and a count of 2 before
			// cleanCommaList.
			for (GroupMember member : activity.members) {

				if (!member.selected) {
					memberList += "," + member.number;
					count++;
				}
			}
			memberList=SmsSender.cleanCommaList(memberList);
			activity.groupStore.updateGroup(activity.groupId, memberList, String.valueOf(count));
			activity.selectedMembers.clear();
			activity.saveButton.setEnabled(false);
			GroupMemberListEdit.reloadMembers(activity, activity.groupId);
			
			

		}
	}
}
