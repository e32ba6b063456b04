/*
 * Holds one contact row: its display name and whether it is selected.
 */
package util.sms;

//-----------------------------------START CONTACT ENTRY-----------------------------------
final class ContactEntry {
    final ContactsList contactsList;
    String name;
    boolean selected;

    ContactEntry(ContactsList contactsList, String thisName) {
        this.contactsList = contactsList;
        this.name = thisName;
        // Entries start unselected. ContactCheckListener flips this flag.
        this.selected = false;
    }
}
