package util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** SchedulerStore class stores scheduled messages. **/
public final class SchedulerStore {
	private SQLiteStatement insertStatement;
	private Context context;
	private SQLiteDatabase db;

	/** Constructor for initializing scheduler store. **/

	public SchedulerStore(Context ctx) {
		context = ctx;
		db = new SchedulerDbHelper(context).getWritableDatabase();
		// The placeholder order differs from the column order in CREATE TABLE. The bind indexes
		// below follow this statement, not the table.
		insertStatement = db
				.compileStatement("insert into scheduler(time_millis,msg,user,pass,recipients,gatewayid) values (?,?,?,?,?,?)");
	}

	/**
	 * Insert a message to scheduler.
	 * 
	 * @param msg
	 *            Message content.
	 * @param user
	 *            User to send the message as.
	 * @param pass
	 *            Password of the user.
	 * @param recipients
	 *            Recipients of the message.
	 * @param date
	 *            Time of the scheduled message in milliseconds
	 * @param gt
	 *            Gateway to use for sending the message
	 **/

	public long insertScheduled(long date, String msg, String user, String pass,
			String recipients, int gt) {
		// The date is stored in milliseconds as an integer, so getScheduledAfter can compare it
		// numerically.
		insertStatement.bindLong(1, date);
		insertStatement.bindString(2, msg);
		insertStatement.bindString(3, user);
		insertStatement.bindString(4, pass);
		insertStatement.bindString(5, recipients);
		insertStatement.bindLong(6, gt);
		return insertStatement.executeInsert();
	}

	/**
	 * Method for retrieving a message with given ID.
	 * 
	 * @param id
	 *            The ID of the message.
	 **/
	public Cursor getScheduled(int id) {
		Cursor cursor = db.query(true, "scheduler", new String[] { "id",
				"time_millis", "msg", "user", "pass", "recipients", "gatewayid" }, "id=" + id,
				null, null, null, null, null);
		// The cursor comes back on its first row when a match exists. With no match it is empty,
		// so check getCount() before reading. The caller must close it.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Method for retrieving the messages after a certain date time.
	 * 
	 * @param time
	 *            The time as long.
	 **/
	public Cursor getScheduledAfter(long time) {
		// The bound is inclusive, so a message due exactly at the given time is returned. The
		// cursor starts before its first row, and the caller closes it.
		Cursor cursor = db.query(true, "scheduler", new String[] { "id", "time_millis", "msg",
				"user", "pass","recipients", "gatewayid" }, "time_millis>=" + time, null,
				null, null, null, null);
		return cursor;
	}

	public void clearScheduled() {
		// Removes every scheduled message.
		db.delete("scheduler", null, null);
	}

	/**
	 * Delete a message from database.
	 * 
	 * @param id
	 *            ID of the message to be deleted.
	 **/
	public void deleteScheduled(String id) {
		db.delete("scheduler", "id=?", new String[] { id });
	}

	/**
	 * Summary of pending messages.
	 * 
	 * @return cursor
	 **/
	public Cursor listScheduled() {
		// Earliest first. The caller owns the cursor and must close it.
		return db.query("scheduler", new String[] { "id", "time_millis", "msg", "user",
				"pass","recipients", "gatewayid" }, null, null, null, null, "time_millis asc");
	}
}
