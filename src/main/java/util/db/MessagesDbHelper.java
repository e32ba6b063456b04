/*
 * Creates and upgrades messages.db, the file MessageStore opens. Its messages table holds name,
 * number, msg and time as text, with an INTEGER PRIMARY KEY id that listMessages sorts newest
 * first.
 */
package util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/** This class is a database for storing Messages **/
final class MessagesDbHelper extends SQLiteOpenHelper {
	/** Default version **/
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "messages";
	private static final String TABLE_CREATE = "CREATE TABLE messages (id INTEGER PRIMARY KEY, name TEXT, number TEXT,msg TEXT,time TEXT)";

	/** Constructor for initializing a store **/
	MessagesDbHelper(Context context) {
		super(context, "messages.db", null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("Example",
				"Upgrading database, this will drop tables and recreate.");
		// An upgrade drops every stored message before onCreate recreates the empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
