/*
 * Writes a row's checkbox changes to its ContactEntry, and adds or removes that entry in the
 * contacts screen's selected list.
 */
package util.sms;

import android.widget.CompoundButton;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener{
    final ContactAdapter adapter;
    private final int position;

    ContactCheckListener(ContactAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            adapter.entries[position].selected = true;
            adapter.contactsList.selected.add(adapter.entries[position]);
        }
        else{
            adapter.entries[position].selected = false;
            adapter.contactsList.selected.remove(adapter.entries[position]);
        }
        // Rebinding a row can fire a check for an entry that is already selected, so the list goes
        // through ContactsList.removeDuplicates after each change.
        ContactsList.removeDuplicates(adapter.contactsList.selected);
    }
}
