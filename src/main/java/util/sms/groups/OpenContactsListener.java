/*
 * Starts the ContactsList screen for a result under request code 55, the code that
 * GroupMemberListEdit.onActivityResult matches to add the returned contacts. Any failure to start
 * it is only logged.
 */
package util.sms.groups;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import util.sms.ContactsList;

final class OpenContactsListener implements OnClickListener {
	final GroupMemberListEdit activity;

	OpenContactsListener(GroupMemberListEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			Intent settings = new Intent(activity.getApplicationContext(),
					ContactsList.class);
			settings.addFlags(55);
			activity.startActivityForResult(settings, 55);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error in intent : ", e.toString());
		}
	}
}
