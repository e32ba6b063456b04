/*
 * Static helpers over the SMS content provider and the contacts phone lookup. insertSms writes an
 * outgoing row. loadThreadPage returns the newest message of each conversation in pages of 30, and
 * getThreadCount counts conversations with the same grouped query, so the two agree on paging
 * bounds. loadThreadMessages returns one conversation oldest first, with an optional limit.
 * lookupContact and getContactName resolve a phone number, and markThreadRead sets the read flag
 * for a whole thread.
 */
package util.sms.inbox;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.text.DateFormat;
import java.util.Date;

/**
 * Class for reading and writing the SMS storage and for looking up contacts.
 */

public final class SmsProvider {
	

	/**
	 * Inserts a sent message into the SMS table.
	 * 
	 * @param context The current application Context
	 * @param sendTo The address the message was sent to
	 * @param message The body of the message
	 */	

	public static void insertSms(final Context context, final String sendTo,
			final String message) {
		// Type 2 is the sent type, the same value loadThreadMessages treats as sent. The row is
		// stored as already read, with status -1, and a date in epoch milliseconds.
		ContentValues values = new ContentValues();
		values.put("address", sendTo);
		values.put("date", new Date().getTime());
		values.put("read", 1);
		values.put("status", -1);
		values.put("type", 2);
		values.put("body", message);
		context.getContentResolver().insert(Uri.parse("content://sms"), values);
	}

	/**
	 * Looks up a contact by phone number.
	 * 
	 * @return the display name, the contact id and the photo id, empty where not found
	 */
	public static String[] lookupContact(final Context context, String phNumber) {
		// Every value defaults to an empty string, so a failed or empty lookup still returns three
		// non-null elements.
		Cursor cursor = null;
		String contactName = "";
		String id = "";
		String photoId = "";

		try {
			// Dashes are stripped before the lookup, e.g. "555-1234" becomes "5551234". A null
			// number throws here and is caught, giving all-empty results.
			phNumber = phNumber.replace("-", "");
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phNumber));
			cursor = context.getContentResolver()
					.query(uri,
							new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME,
									ContactsContract.PhoneLookup._ID,
									ContactsContract.PhoneLookup.PHOTO_ID },
							null, null, null);

			// Only the first matching contact is read; a null column value becomes an empty
			// string.
			if (cursor.moveToFirst()) {
				contactName = (cursor.getString(cursor
						.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME)) == null) ? ""
						: cursor.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));

				id = (cursor.getString(cursor
						.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID)) == null) ? ""
						: cursor.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));

				photoId = (cursor.getString(cursor
						.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_ID)) == null) ? ""
						: cursor.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_ID));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("getName", e.toString());
		}
		// The order is display name, contact id, photo id.
		String[] contactData = { contactName, id, photoId };
		return contactData;
	}

	/**
	 * 
	 * @param context
	 *            the application context
	 * @param startId
	 *            the offset of the first conversation to load
	 * @return SmsMessage[] the latest message of each conversation, at most 30,
	 *         starting at offset startId
	 */
	static SmsMessage[] loadThreadPage(final Context context, final int startId) {
		
		String[] PROJECTION = { "_id", "thread_id", "address", "person",
				"date", "body", "read" };
		// closes the selection's parenthesis so that the rows are grouped by thread
		String SELECTION = "_id)" + " GROUP BY (thread_id";
		// Newest first, so each thread's row and the page order follow the latest activity.
		String SORT_ORDER = "date DESC";
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://sms"), PROJECTION, SELECTION, null,
				SORT_ORDER);

		SmsMessage[] messages = null;
		int counter = 0;
		int start = startId;
		

		// The first page holds min(count, 30) rows, e.g. 12 threads give 12 slots and 45 threads
		// give 30.
		if (start == 0) {
			if ((cursor.getCount() - 30) < 0)
				messages = new SmsMessage[cursor.getCount()];
			else
				messages = new SmsMessage[30];
		}

		// Later pages hold 30 slots if more than 30 rows remain after start, otherwise the rest,
		// e.g. count 45 and start 30 give 15.
		if (start > 0) {
			if ((start + 30) < cursor
					.getCount())
				messages = new SmsMessage[30];
			else
				messages = new SmsMessage[cursor.getCount() - start];
		}

		// If start is at or past the end, moveToPosition fails and the array is returned unfilled,
		// e.g. start 45 with 45 rows gives an empty array.
		if (cursor.moveToPosition(start)) {
			// start is incremented before the test, so the loop covers rows startId to min(count,
			// startId + 30) - 1, e.g. startId 30 and count 45 give 15 passes, matching the array
			// size.
			while (++start <= cursor.getCount()
					&& start <= (startId + 30)) {

				messages[counter] = new SmsMessage();

				if (cursor.getString(cursor.getColumnIndexOrThrow("body")) != null)
					messages[counter].setBody(cursor.getString(cursor
							.getColumnIndexOrThrow("body")));

				if (cursor.getString(cursor.getColumnIndexOrThrow("address")) != null)
					messages[counter].setAddress(cursor.getString(cursor
							.getColumnIndexOrThrow("address")));
				else
					messages[counter].setAddress("..");
				if (cursor.getString(cursor.getColumnIndexOrThrow("date")) != null) {
				Date date = new Date(
						Long.valueOf(cursor.getString(cursor
								.getColumnIndexOrThrow("date")))
								);
				// Shown as day/month with the month made 1-based, e.g. 5 March becomes "5/3", in
				// the default time zone.
				String dateString = date.getDate() + "/" + (date.getMonth() + 1);
				messages[counter].setDate(dateString);}

				if (cursor.getString(cursor.getColumnIndexOrThrow("thread_id")) != null)
					messages[counter].setThreadId(cursor.getString(cursor
							.getColumnIndexOrThrow("thread_id")));

				// A message counts as read only when the column is exactly "1"; otherwise read
				// stays false.
				if (cursor.getString(cursor.getColumnIndexOrThrow("read")) != null) {
				if (cursor.getString(cursor.getColumnIndexOrThrow("read"))
						.equals("1")) {
					messages[counter].markRead();
				}}
				cursor.moveToNext();
				counter++;
			}
		}
		cursor.close();
		return messages;
	}

	/**
	 * Loads the SMS messages from a thread into a SmsMessage[]
	 * 
	 * @param context
	 *            the application context
	 * @param threadId
	 *            the threadID of the thread we wish to load
	 * @return SmsMessage[] the messages from the thread
	 */
	static SmsMessage[] loadThreadMessages(final Context context,
			final String threadId, final int limit) {

		// With limit 0 every message is loaded in ascending date order; otherwise the newest limit
		// messages are loaded and then reversed below.
		String MESSAGE_LIMIT = " limit " + limit;
		String[] PROJECTION = { "_id", "thread_id", "address", "person",
				"date", "body", "type" };
		// The limit rides on the sort-order string, e.g. limit 30 gives "date DESC limit 30".
		String SORT_ORDER = limit == 0 ? "date ASC"
				: "date DESC" + MESSAGE_LIMIT;

		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://sms"), PROJECTION, "thread_id=?",
				new String[] { threadId }, SORT_ORDER);

		// One slot per returned row, so an empty thread gives an empty array.
		SmsMessage[] messages = new SmsMessage[cursor.getCount()];

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				messages[i] = new SmsMessage();
				if (cursor.getString(cursor.getColumnIndexOrThrow("body")) != null)
					messages[i].setBody(cursor.getString(cursor
							.getColumnIndexOrThrow("body")));

				if (cursor.getString(cursor.getColumnIndexOrThrow("address")) != null)
					messages[i].setAddress(cursor.getString(cursor
							.getColumnIndexOrThrow("address")));
				else
					messages[i].setAddress("NULL");

				if (cursor.getString(cursor.getColumnIndexOrThrow("date")) != null) {
				Date date = new Date(
						Long.valueOf(cursor.getString(cursor
								.getColumnIndexOrThrow("date")))
								);
				// Formatted with a medium date and a short time in the default locale.
				java.text.DateFormat formatter = DateFormat
						.getDateTimeInstance(java.text.DateFormat.MEDIUM,
								java.text.DateFormat.SHORT);
				messages[i].setDate(formatter.format(date));}

				if (cursor.getString(cursor.getColumnIndexOrThrow("thread_id")) != null)
					messages[i].setThreadId(cursor.getString(cursor
							.getColumnIndexOrThrow("thread_id")));

				// Type "2" marks a sent message; any other value, or null, counts as received.
				if (cursor.getString(cursor.getColumnIndexOrThrow("type")) != null)
				messages[i].setSent(cursor.getString(
						cursor.getColumnIndexOrThrow("type")).equalsIgnoreCase(
						"2"));
				else
					messages[i].setSent(false);

				messages[i].setId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));				
				
				cursor.moveToNext();
			}
		}

		cursor.close();

		// With a limit the rows came newest first, so swapping the ends restores oldest first.
		// Both paths then return ascending order, e.g. 5 messages swap 0 with 4 and 1 with 3, and
		// 2 stays put.
		if (limit != 0) {
			for (int i = 0; i < messages.length / 2; i++) {
				SmsMessage temp = messages[i];
				messages[i] = messages[messages.length - i - 1];
				messages[messages.length - i - 1] = temp;
			}
		}

		return messages;
	}

	/**
	 * Runs the same grouped selection as loadThreadPage, so the count is the number of
	 * conversations and matches its page bounds.
	 */
	static int getThreadCount(final Context context) {

		String[] PROJECTION = { "_id", "thread_id", "address", "person",
				"date", "body", "read" };

		String SELECTION = "_id)" + " GROUP BY (thread_id";
		String SORT_ORDER = "date DESC";
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://sms"), PROJECTION, SELECTION, null,
				SORT_ORDER);

		int count = cursor.getCount();
		cursor.close();
		return count;

	}

	/**
	 * Same lookup as lookupContact but reads only the display name; returns an empty string when
	 * nothing matches or on any exception.
	 */
	public static String getContactName(final Context context, String phNumber) {
		Cursor cursor = null;
		String contactName = "";

		try {
			phNumber = phNumber.replace("-", "");
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phNumber));
			cursor = context.getContentResolver()
					.query(uri,
							new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
							null, null, null);

			if (cursor.moveToFirst()) {
				contactName = (cursor.getString(cursor
						.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME)) == null) ? ""
						: cursor.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("getName", e.toString());
		}
		return contactName;
	}

	/**
	 * Thread ids of 0 or less are ignored. Only rows with read=0 are updated, the number of
	 * changed rows is logged, and any exception is swallowed.
	 */
	public static void markThreadRead(final Context context, final long threadID) {

		if (threadID > 0) {
			ContentValues values = new ContentValues(1);
			values.put("read", 1);
			final ContentResolver resolver = context.getContentResolver();
			try {
				Log.d("smsReadResult",
						String.valueOf(resolver.update(Uri
								.parse("content://sms"), values,
								"thread_id=" + threadID + " AND read=0", null)));

			} catch (Exception e) {
			}
		}

	}

	public static final Uri smsUri = Uri.parse("content://sms");
	public static final Uri inboxUri = Uri.withAppendedPath(smsUri, "inbox");
	public static final Uri mmsSmsUri = Uri.parse("content://mms-sms/");
	public static final Uri conversationsUri = Uri.withAppendedPath(mmsSmsUri,
			"conversations");

}
