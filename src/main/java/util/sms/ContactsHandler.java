/*
 * Fills the contact picker screen when a message arrives. It dismisses the screen's progress
 * dialog and wraps each string from listContacts() on the list's cb field in a ContactEntry. The
 * entries go into a multiple-choice ListView through a ContactAdapter. Any exception is only
 * logged.
 */
package util.sms;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import java.util.List;

final class ContactsHandler extends Handler {

	final ContactsList contactsList;

	ContactsHandler(final ContactsList list) {
		super();
		contactsList = list;
	}

	@Override
	public final void handleMessage(final Message msg) {

		try {
			contactsList.pd.dismiss();

			contactsList.contactlist = (ListView) contactsList
					.findViewById(R.id.ListView0111);

			List<String> list = contactsList.cb.listContacts();
			
			// The array is sized from the returned list, so an empty list gives an empty adapter
			// rather than an error.
			contactsList.items = new ContactEntry[list.size()];

			for (int k = 0; k < list.size(); k++) {

				contactsList.items[k] = new ContactEntry(contactsList, list.get(k));

			}

			contactsList.contactlist.removeAllViewsInLayout();
			contactsList.contactlist
					.setAdapter(new ContactAdapter(contactsList,
							contactsList.items));
			contactsList.contactlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		} catch (Exception e) {
			e.printStackTrace();

			Log.e("handler", e.toString());

		}
	}
}
