/*
 * Keeps name and number pairs in the contacts table of the writable database that ContactsDbHelper
 * opens in the constructor. Inserts reuse one compiled statement, clearContacts empties the table,
 * and listContacts reads every row in name order into "name\nnumber" strings, which getSuggestions
 * returns as an array.
 */
package util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** ContactStore class keeps the address book's numbers in the contacts database. **/
public final class ContactStore {
	private SQLiteStatement insertStatement;
	private SQLiteDatabase db;

	/** Constructor for initializing store with Context. **/
	public ContactStore(Context ctx) {
		db = new ContactsDbHelper(ctx).getWritableDatabase();
		// Compiled once and rebound on each insert; the first placeholder takes the name, the
		// second the number.
		insertStatement = db.compileStatement("insert into contacts(name,number) values (?,?)");
	}

	/**
	 * Insert a contact's number.
	 * 
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 **/
	public long insertContact(String name, String number) {
		// bindString rejects null, so a missing name is stored as ""; the number has no such guard
		// and must be non-null.
		insertStatement.bindString(1, name == null ? "" : name);
		insertStatement.bindString(2, number);
		return insertStatement.executeInsert();
	}

	/** Removes every stored contact. **/
	public void clearContacts() {
		db.delete("contacts", null, null);
	}

	/**
	 * Lists all contacts as "name\nnumber" entries, ordered by name.
	 * 
	 * @return List of contacts
	 */
	public List<String> listContacts() {
		List<String> contacts = new ArrayList<String>();
		Cursor cursor = db.query("contacts", new String[] { "name", "number" }, null,
				null, null, null, "name asc");
		// False on an empty table, so nothing is read and the list comes back empty.
		if (cursor.moveToFirst()) {
			do {
				// Column 0 is the name and column 1 the number, as requested above: "Ann" and
				// "98765" become "Ann\n98765".
				contacts.add(cursor.getString(0) + "\n" + cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contacts;
	}

	/** The same entries as listContacts, for the recipient field's suggestions. **/
	public String[] getSuggestions() {
		return listContacts().toArray(new String[0]);
	}
}
