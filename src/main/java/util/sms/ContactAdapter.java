/*
 * Backs the contact list view with an array of ContactEntry rows. Each row is drawn as a name
 * label plus a checkbox whose state mirrors the entry's selected flag. Rows are recycled through
 * ContactViewHolder. Each bind attaches a ContactCheckListener that writes check changes back to
 * the entry and to the screen's selection.
 */
package util.sms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

final class ContactAdapter extends BaseAdapter {
    ContactEntry[] entries;
    final ContactsList contactsList;
    LayoutInflater inflater;

    ContactAdapter(ContactsList contactsList, ArrayList<ContactEntry> contacts){
        this.contactsList = contactsList;
        // The list is copied, so later clearing or refilling the caller's list does not change
        // this adapter.
        entries=new ContactEntry[contacts.size()];
        for(int ii=0;ii<contacts.size();ii++)
            entries[ii]=contacts.get(ii);
    }

    ContactAdapter(ContactsList contactsList, ContactEntry[] contacts){
        this.contactsList = contactsList;
        // This form keeps the caller's array, so flag changes made here are seen by anyone else
        // holding it.
        entries=contacts;
    }

    public final int getCount() { return entries.length; }
    public final Object getItem(int i) { return null; }
    public final long getItemId(int i) { return i; }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched once, on the first bind, and reused afterwards.
        if (inflater == null) inflater = contactsList.getLayoutInflater();
        ContactViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.contactlist, parent, false);
            holder = new ContactViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.TextView01);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox122);
            convertView.setTag(holder);
        }
        else{
            holder = (ContactViewHolder) convertView.getTag();
        }
        try{
            // The listener is replaced before setChecked. Any callback that setChecked fires then
            // updates the entry at this position, not the one the recycled view showed before.
            holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this, position));

            holder.label.setText(entries[position].name);
            holder.checkBox.setChecked(entries[position].selected);
        }
        catch(Exception e){ e.printStackTrace(); }
        return convertView;
    }
}
