/*
 * Finishes contact picking. In restricted mode, or with at most one contact chosen, the selection
 * is returned at once. With two or more, a dialog offers to continue or to save them as a group,
 * and ActionChoiceListener handles the answer.
 */
package util.sms;

import android.app.AlertDialog;
import android.view.View;

final class ContactsSendListener implements View.OnClickListener {
    final ContactsList contactsList;

    ContactsSendListener(ContactsList contactsList) {
        this.contactsList = contactsList;
    }

    public final void onClick(View view) {
        if(contactsList.restricted)
            contactsList.returnSelection();
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(contactsList);
            //if more than one contact selected
            if(contactsList.selected.size()>1){
                // The item order must match the indices ActionChoiceListener tests: 0 continues, 1
                // creates a group.
                String[] choices = {"No Just Continue. ",
                                    "Create a new Group?"};
                builder.setTitle("Choose an Action");
                builder.setItems(choices,new ActionChoiceListener(this));
                builder.show();
            }
            else{
                //at most one contact selected
                contactsList.returnSelection();
            }
        }
    }
}
