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
            contactsList.position = contactsList.searchBox.getText().length();
            contactsList.allContacts.clear();
            for (int ii = 0; ii < contactsList.contactItems.length; ii++) {
                if(contactsList.position<=contactsList.contactItems[ii].name.length() &&
                        contactsList.searchBox.getText().toString().equalsIgnoreCase((String) contactsList.contactItems[ii].name.subSequence(0, contactsList.position)))
                    contactsList.allContacts.add(contactsList.contactItems[ii]);
            }
            contactsList.contactListView.setAdapter(new ContactAdapter(contactsList,contactsList.allContacts));
        }
        catch(Exception ex){
            ex.printStackTrace();
            Log.e("onTextChanged", ex.toString());
        }
    }
}
