/*
 * Each click starts GroupsList for a result from ContactsList, using the application context; the
 * result comes back to ContactsList under request code 5, which tells it apart from its other
 * requests.
 */
package util.sms;

import android.content.Intent;
import android.view.View;

/** Opens the groups list; ContactsList passes the chosen group's numbers on (request code 5). */
final class ConfirmClickListener implements View.OnClickListener {
    final ContactsList contactsList;

    ConfirmClickListener(ContactsList contactsList) {
        this.contactsList = contactsList;
    }

    public final void onClick(View view) {
        contactsList.startActivityForResult(new Intent(contactsList.getApplicationContext(), GroupsList.class), 5);
    }
}
