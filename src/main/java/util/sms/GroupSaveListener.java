/*
 * Turns the chosen contacts into one encoded string and saves it as a named group through
 * GroupStore. It then returns the selection to the caller of the contacts screen.
 */
package util.sms;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;

import util.db.GroupStore;

final class GroupSaveListener implements DialogInterface.OnClickListener{
    final ContactsList contactsList;
    private final EditText groupNameBox;
    private final ArrayList entries;
    private final GroupStore resultCallback;

    GroupSaveListener(ContactsList contactsList, EditText groupNameBox, ArrayList entries, GroupStore resultCallback) {
        this.contactsList = contactsList;
        this.groupNameBox = groupNameBox;
        this.entries = entries;
        this.resultCallback = resultCallback;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The filter field is reused to hold the typed group name, which is passed to insertGroup.
        contactsList.filter = groupNameBox.getText().toString();

        String names = "";
        for(Object entry:entries){
            String elem = (String) entry;
            // Each entry must be a name and a number separated by a newline. An entry without a
            // newline throws here, so nothing is saved.
            String person = elem.split("\n")[0];
            String number = elem.split("\n")[1];
            number = SmsSender.normalizePhoneNumber(number);
            // Every entry adds a leading comma. For example, two entries give ",<A>111,<B>222",
            // with the numbers as normalizePhoneNumber returns them.
            names += ",<" + person + ">"+number;
        }

        // The stored count is the number of entries passed in.
        resultCallback.insertGroup(contactsList.filter, names, String.valueOf(entries.size()));

        contactsList.returnSelection();
    }
}
