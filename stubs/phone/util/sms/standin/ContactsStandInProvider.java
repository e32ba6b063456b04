/*
 * Stand-in for the phone's contacts provider (Robolectric has none): contacts with names and
 * phone numbers, served at the contacts, phones and phone-lookup addresses the app queries.
 * Phone lookup matches on the last ten digits, as the phone matches equal numbers.
 */
package util.sms.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

public class ContactsStandInProvider extends ContentProvider {
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER,"
                + " photo_id INTEGER)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER)");
        return true;
    }

    /** Adds a contact with one number of the given phone type (Phone.TYPE_MOBILE and so on). */
    public static void addContact(String name, String number, int type) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("has_phone_number", 1);
        ContentValues phone = new ContentValues();
        phone.put("contact_id", db.insert("contacts", null, contact));
        phone.put("data1", number);
        phone.put("data2", type);
        db.insert("phones", null, phone);
    }

    private static final String PHONES = "(SELECT phones._id AS _id, contact_id, display_name, data1, data2,"
            + " photo_id, data1 AS number FROM phones JOIN contacts ON contacts._id = contact_id)";

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (sortOrder != null) {
            sortOrder = sortOrder.replace(" COLLATE LOCALIZED", "");
        }
        if (path.get(0).equals("phone_lookup")) {
            String digits = path.get(1).replaceAll("\\D", "");
            String tail = digits.substring(Math.max(0, digits.length() - 10));
            return db.query(PHONES, projection, "substr(replace(replace(replace(number, '-', ''), ' ', ''), '+', ''), -10) = ?",
                    new String[] { tail }, null, null, null);
        }
        if (path.get(0).equals("data")) {
            return db.query(PHONES, projection, selection, args, null, null, sortOrder);
        }
        if (path.size() > 2) {
            // A contact address deeper than the contact's own, such as its photo, gets an empty
            // cursor here; the phone's contacts provider returns that contact's data.
            return db.rawQuery("SELECT NULL AS data15 WHERE 0", null);
        }
        if (path.size() == 2) {
            return db.query("contacts", projection, "_id = ?", new String[] { path.get(1) }, null, null, sortOrder);
        }
        return db.query("contacts", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates and deletes change nothing and report 0 rows here, while the phone's contacts
        // provider applies them.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every address reports the contacts directory type here. The phone's provider reports a
        // type per address, such as a single contact's item type or the phones' type.
        return ContactsContract.Contacts.CONTENT_TYPE;
    }
}
