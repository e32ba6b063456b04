package util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**This class is a database for storing contacts **/
final class ContactsDbHelper extends SQLiteOpenHelper {
	/** Context the helper was created with **/
	Context context;
	/** Default version **/
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "contacts";
	private static final String TABLE_CREATE = "CREATE TABLE contacts (id INTEGER PRIMARY KEY, name TEXT, number TEXT)";

	/** Constructor for initializing a store **/  
	ContactsDbHelper(Context context) {
		super(context, "contacts.db", null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Runs only when contacts.db does not exist yet and creates its single contacts table.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
		Log.d("util.sms", "db created!!!!");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("Example", "Upgrading database, this will drop tables and recreate.");
		// Any version change discards every stored contact, because the table is dropped and
		// rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
