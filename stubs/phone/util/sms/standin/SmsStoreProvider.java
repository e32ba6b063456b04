/*
 * Stand-in for the phone's SMS store at content://sms (Robolectric has none): one in-memory
 * table with the columns the app reads and writes. As the real store does, it gives each new
 * address its own thread_id on insert, wraps a query's selection in parentheses (so a grouped
 * selection gives one row a thread, its newest message) and notifies observers of every change.
 */
package util.sms.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER,"
                + " date INTEGER, body TEXT, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1, status INTEGER DEFAULT -1)");
        return true;
    }

    private static String wrap(String selection) {
        return selection == null ? null : "(" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (selection != null && selection.contains("GROUP BY") && projection != null) {
            // one row a thread: SQLite takes the other columns from the row with the newest date
            projection = java.util.Arrays.copyOf(projection, projection.length + 1);
            // The cursor gets this extra MAX(date) column as its last column, which the phone's
            // SMS store does not add.
            projection[projection.length - 1] = "MAX(date)";
        }
        Cursor cursor = db.query("sms", projection, wrap(selection), args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        if (!row.containsKey("thread_id")) {
            try (Cursor known = db.rawQuery("SELECT thread_id FROM sms WHERE address = ?",
                    new String[] { row.getAsString("address") });
                 Cursor last = db.rawQuery("SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms", null)) {
                row.put("thread_id", known.moveToFirst() ? known.getLong(0) : last.moveToFirst() ? last.getLong(0) : 1);
            }
        }
        long id = db.insert("sms", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = db.update("sms", values, wrap(selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete("sms", wrap(selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every address reports this one type here. The phone's store reports the SMS directory
        // type, or an item type for a single message.
        return "vnd.android-dir/mms-sms";
    }
}
