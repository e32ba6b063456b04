/*
 * Creates and upgrades scheduler.db, which SchedulerStore opens to keep scheduled messages.
 * getScheduledAfter filters by time_millis, the send time, and listScheduled sorts by it.
 */
package util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/** This class is a database for storing scheduled messages. **/
final class SchedulerDbHelper extends SQLiteOpenHelper {
	/** Default version **/
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "scheduler";
	private static final String TABLE_CREATE = "CREATE TABLE scheduler (id INTEGER PRIMARY KEY, time_millis INTEGER, msg TEXT,recipients TEXT,user TEXT,pass TEXT,gatewayid INTEGER)";

	/** Constructor for initializing a store **/
	SchedulerDbHelper(Context context) {
		super(context, "scheduler.db", null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("Example",
				"Upgrading database, this will drop tables and recreate.");
		// Dropping the table on any version change loses all pending scheduled messages. onCreate
		// then rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
