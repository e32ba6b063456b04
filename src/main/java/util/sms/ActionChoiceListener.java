/*
 * Handles the choice from the dialog shown when several contacts are picked. Item 0 returns the
 * current selection, and item 1 opens the create-group dialog with the selected numbers.
 */
package util.sms;

import android.content.DialogInterface;

final class ActionChoiceListener implements DialogInterface.OnClickListener {
    final ContactsSendListener parent;

    ActionChoiceListener(ContactsSendListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if(which == 0)//just continue
            parent.contactsList.returnSelection();
        else if(which == 1) {
            //save a group
            ContactsList.showCreateGroupDialog(parent.contactsList, ContactsList.extractNumbers(parent.contactsList.selected));
        }
    }
}
