/*
 * Shows one stored group's members as a checkable list and lets the user add contacts or remove
 * checked members. onCreate reads the group id and calls loadMembers, which feeds MemberAdapter.
 * The listeners track checks in selectedMembers, save the unchecked members, or fetch contacts
 * that onActivityResult appends. After each write, the selection is cleared, save is disabled and
 * the list reloads.
 */
package util.sms.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;

import util.db.GroupStore;
import util.sms.R;
import util.sms.SmsSender;

public class GroupMemberListEdit extends Activity implements Runnable {


	String selectedNumbers = "";
	int selectedCount=0;
	GroupStore groupStore;
	GroupMember[] members;

	/**
	 * Holds the checked GroupMember objects. MemberCheckListener adds and removes them, and
	 * SaveMembersListener only tests that the list is non-empty.
	 */
	ArrayList selectedMembers = new ArrayList();

	

	ListView memberList;
	Button addButton;
	Button saveButton;

	int groupId;
	/**
	 * The group record is '#'-separated, with field 2 holding comma-separated members and field 3
	 * their count. For example, fields "a,b" and "2" yield two rows. The stored count must not
	 * exceed the list's entries, or the loop indexes past memberArray.
	 */
	private void loadMembers(int groupId) {

		String groupFound = groupStore.getGroup(groupId);
		String memberCount = groupFound.split("#")[3];
		String members = groupFound.split("#")[2];
		int count = Integer.valueOf(memberCount);
		String memberArray[] = SmsSender.cleanCommaList(members).split(",");
		this.members = new GroupMember[count];

		for (int i = 0; i < count; i++) {
			this.members[i] = new GroupMember(this, memberArray[i]);
		}

		memberList.removeAllViewsInLayout();
		memberList.setAdapter(new MemberAdapter(this, this.members));
		memberList.setChoiceMode(memberList.CHOICE_MODE_MULTIPLE);

	}

	// Lets the listeners in this package reload the list while loadMembers stays private
	static void reloadMembers(GroupMemberListEdit activity, int groupId) {
		activity.loadMembers(groupId);
	}

	/**
	 * Uses a HashSet, so order is lost, and because GroupMember keeps Object's equals, only the
	 * same object added twice is merged.
	 */
	public static void removeDuplicates(ArrayList arlList) {
		HashSet h = new HashSet(arlList);
		arlList.clear();
		arlList.addAll(h);

	}

	/** Adds the contacts picked in ContactsList to the group. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 55:
			if (resultCode == RESULT_OK) {
				try {
					// Get result data here
					String members = "";
					int count = 0;
					String groupFound = groupStore.getGroup(groupId);
					try {

						members = groupFound.split("#")[2];
						count = Integer.valueOf(groupFound.split("#")[3]);
					} catch (Exception ex) {
						// If parsing fails, the list starts empty, and count is still 0 because it
						// is assigned last.
						members = "";
					}

					ArrayList<String> list = data.getStringArrayListExtra("contacts");
					
					String nameAndNumber="";
					String number="";
					String[] nameAndNumberArray;
					// Each contact arrives as "name\nnumber" and is stored as "<name>number" with
					// the number normalized. A list shorter than two characters counts as empty
					// and is replaced rather than appended to.
					for (String nameAndNumberTemp : list) {
						nameAndNumber=nameAndNumberTemp;
						nameAndNumberArray = nameAndNumber.split("\n");
						nameAndNumber = nameAndNumberArray[0];
						number = nameAndNumberArray[1];
						number=SmsSender.normalizePhoneNumber(number);
						if (members.length() < 2) {
							members = "<"+nameAndNumber+">"+number;
						} else {
							members += ",<"+nameAndNumber+">" + number;
						}
					}

					

					groupStore.updateGroup(groupId, members,
							String.valueOf(count + list.size()));
					selectedMembers.clear();
					saveButton.setEnabled(false);
					loadMembers(groupId);
				} catch (Exception ex) {
					Log.e("onactivity result of groupmemeberlistedit.java",
							ex.toString());
				}

			}

			break;

		default:
			break;
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.group_edit_list_main);
		groupStore = new GroupStore(this);

		String groupToEdit = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("groupid", "notfound");

		// "notfound" is the default when no group id was stored, so there is nothing to edit.
		if (groupToEdit.equals("notfound")) {
			finish();
			return;
		}

		groupId = Integer.valueOf(groupToEdit);

		memberList = (ListView) findViewById(R.id.ListView0911);
		addButton = (Button) findViewById(R.id.button960);
		saveButton = (Button) findViewById(R.id.button961);

		saveButton.setEnabled(false);

		addButton.setOnClickListener(new OpenContactsListener(this));
		saveButton.setOnClickListener(new SaveMembersListener(this));
		loadMembers(groupId);

	}

	@Override
	public void run() {

	}

}
