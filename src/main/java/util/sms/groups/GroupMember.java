package util.sms.groups;

// Container for contact's name and number
final class GroupMember {
	String number;
	boolean selected;
	final GroupMemberListEdit activity;

	/**
	 * Starts unselected; equals is not overridden, so each instance is distinct.
	 */
	GroupMember(GroupMemberListEdit activity, String number) {
		this.activity = activity;
		this.number = number;
		this.selected = false;
	}
}
