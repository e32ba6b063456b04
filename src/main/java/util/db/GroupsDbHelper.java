/*
 * Creates and upgrades groups.db, the SQLite file GroupStore opens for its groups table of id,
 * name, data and no_ppl columns.
 */
package util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/** This class is a database for storing groups **/
final class GroupsDbHelper extends SQLiteOpenHelper {
	/** Default version **/
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "groups";
	private static final String TABLE_CREATE = "CREATE TABLE groups (id INTEGER PRIMARY KEY, name TEXT, data TEXT,no_ppl TEXT)";

	/** Constructor for initializing a store **/
	GroupsDbHelper(Context context) {
		super(context, "groups.db", null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("Example",
				"Upgrading database, this will drop tables and recreate.");
		// Any version change discards every stored group: the table is dropped and onCreate
		// rebuilds it empty, with no rows carried over.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
