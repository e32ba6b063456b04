/*
 * Filters the contact list as the user types, rebuilding the adapter from the entries whose names
 * start with the typed text.
 */
package util.sms;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

final class ContactFilterWatcher implements TextWatcher{
    final ContactsList contactsList;

    ContactFilterWatcher(ContactsList contactsList) {
        this.contactsList = contactsList;
    }

    public final void afterTextChanged(Editable s) { }
    public final void beforeTextChanged(CharSequence s, int start, int count,int after) { }
    public final void onTextChanged(CharSequence s, int start,int before, int count) {
        try{
            contactsList.i = contactsList.edittext.getText().length();
            contactsList.all.clear();
            for (int ii = 0; ii < contactsList.items.length; ii++) {
                // This is a case-insensitive prefix test. Typing "ra" keeps "Radio" but skips "R",
                // whose name is shorter than the text. With the box empty, the length is 0 and
                // every entry matches.
                if(contactsList.i<=contactsList.items[ii].name.length() &&
                        contactsList.edittext.getText().toString().equalsIgnoreCase((String) contactsList.items[ii].name.subSequence(0, contactsList.i)))
                    contactsList.all.add(contactsList.items[ii]);
            }
            // The new adapter copies the all list, so clearing it on the next keystroke does not
            // disturb the rows already shown.
            contactsList.contactlist.setAdapter(new ContactAdapter(contactsList,contactsList.all));
        }
        catch(Exception ex){
            ex.printStackTrace();
            Log.e("onTextChanged", ex.toString());
        }
    }
}
