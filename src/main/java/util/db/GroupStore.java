package util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** GroupStore class stores groups in the groups database. **/
public final class GroupStore {
	private SQLiteStatement insertStatement;
	private Context context;
	private SQLiteDatabase db;

	/** Constructor for initializing store with Context. **/
	public GroupStore(Context ctx) {
		context = ctx;
		db = new GroupsDbHelper(context).getWritableDatabase();
		// One compiled insert is reused for every call, and each call rebinds all three parameters
		// before executing.
		insertStatement = db.compileStatement("insert into groups(name,data,no_ppl) values (?,?,?)");
	}

	/**
	 * Insert a group; the values are bound to the name, data and no_ppl columns.
	 * 
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 **/
	public long insertGroup(String number, String name, String data) {
		// Arguments fill the placeholders in order, so the first goes to name, the second to data
		// and the third to no_ppl. bindString rejects null, so none may be null.
		insertStatement.bindString(1, number);
		insertStatement.bindString(2, name);
		insertStatement.bindString(3, data);
		return insertStatement.executeInsert();
	}

	/**
	 * Method for retrieving the group from an ID.
	 * 
	 * @param id
	 *            The ID of the group
	 * @return Group entry corresponding to a group with given ID.
	 */
	public String getGroup(int id) {
		Cursor cursor = db.query(true, "groups", new String[] { "ID", "name",
				"data","no_ppl" }, "ID=" + id, null, null, null, null, null);
		// This stays empty when no row has the given ID. Otherwise it becomes one
		// ID#name#data#no_ppl record.
		String group = "";

		if (cursor != null && cursor.moveToFirst()) {
			group = cursor.getString(0) + "#" + cursor.getString(1) + "#"
					+ cursor.getString(2)+ "#" + cursor.getString(3);
		}
		cursor.close();
		return group;
	}

	/**
	 * Lists all groups as ID#name#data#no_ppl records, ordered by name.
	 * 
	 * @return List of groups
	 */
	public List listGroups() {
		List<String> groups = new ArrayList<String>();
		Cursor cursor = db.query("groups", new String[] { "ID", "name", "data", "no_ppl"}, null,
				null, null, null, "name asc");
		// On an empty table moveToFirst is false and the list is returned empty.
		if (cursor.moveToFirst()) {
			do {
				groups.add(cursor.getString(0) + "#" + cursor.getString(1) + "#"
						+ cursor.getString(2) +"#"+ cursor.getString(3));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor.close();
		return groups;
	}

	/**
	 * Delete a group from database.
	 * 
	 * @param id
	 *            the ID of the group to be deleted.
	 **/
	public void deleteGroup(String id) {
		// The id is bound as an argument, and an id that matches no row deletes nothing.
		db.delete("groups", "id=?", new String[] { id });
	}

	/**
	  * Update a group data.
	  * @param ID
	  * ID of the group to be changed
	  * @param newData
	  * new data of the group
	  * @param new__No_ppl
	  * new no_ppl value of the group
	  * @return true if the group was successfully updated, otherwise false
	  */
	 public boolean updateGroup(int ID, String newData,String new__No_ppl ) {
	  ContentValues args = new ContentValues();
	  args.put("id", ID);
	  args.put("data", newData);
	  args.put("no_ppl", new__No_ppl);
	  // This is true only if a row with this ID was changed. The name column is never touched
	  // here.
	  return db.update("groups", args, "id=" + ID, null) > 0;
	 }

}
