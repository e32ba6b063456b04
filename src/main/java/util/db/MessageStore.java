package util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** MessageStore class stores messages for future reference. **/
public final class MessageStore {
	private SQLiteStatement insertStatement;
	private Context context;
	private SQLiteDatabase db;

	/** Constructor for initializing store with Context. **/
	public MessageStore(Context ctx) {
		context = ctx;
		db = new MessagesDbHelper(context).getWritableDatabase();
		// One compiled insert is reused for every call, and each call rebinds all four parameters.
		insertStatement = db.compileStatement("insert into messages(name,number,msg,time) values (?,?,?,?)");
	}

	/**
	 * Insert a message for future reference.
	 * 
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 **/
	public long insertMessage(String name, String number, String msg, String time) {
		// bindString rejects null, so every argument must be non-null.
		insertStatement.bindString(1, name);
		insertStatement.bindString(2, number);
		insertStatement.bindString(3, msg);
		insertStatement.bindString(4, time);
		return insertStatement.executeInsert();
	}

	public void clearMessages() {
		db.delete("messages", null, null);
	}

	/**
	 * Delete a message from database.
	 * 
	 * @param id
	 *            the ID of the message to be deleted.
	 **/
	public void deleteMessage(String id) {
		db.delete("messages", "id=?", new String[] { id });
	}

	/**
	 * Lists all messages as name#number#msg#time#id records, newest first.
	 * 
	 * @return List of messages
	 */
	public List listMessages() {
		List<String> messages = new ArrayList<String>();
		Cursor cursor = db.query("messages", new String[] { "id", "name", "number", "msg", "time" }, null,
				null, null, null, "id desc");
		if (cursor.moveToFirst()) {
			do {
				// The id is queried first but appended last, as in "Ann#555#hi#10:00#7".
				messages.add(cursor.getString(1) + "#" + cursor.getString(2) + "#"
						+ cursor.getString(3)+"#"+cursor.getString(4)+"#"+cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor.close();
		return messages;
	}
}
