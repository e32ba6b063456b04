/*
 * Button handler that reloads the contacts by calling ContactsList.loadContacts on each click.
 */
package util.sms;

import android.view.View;

final class ContactsButtonListener implements View.OnClickListener{
    final ContactsList contactsList;

    ContactsButtonListener(ContactsList contactsList) {
        this.contactsList = contactsList;
    }

    public final void onClick(View view) {
        contactsList.loadContacts();
    }
}
