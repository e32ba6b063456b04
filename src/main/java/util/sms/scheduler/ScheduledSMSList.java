/*
 * Lists stored scheduled messages and lets the user copy, forward or delete one through a
 * long-press menu, or clear them all through the options menu. Startup and deletion both read
 * SchedulerStore rows into the items array by column position (0 id, 1 time in ms, 2 message, 3
 * user, 4 pass, 5 recipients, 6 gateway index) and bind a new ScheduledSmsAdapter. Before rows are
 * removed, each row's alarm is cancelled by rebuilding a PendingIntent with the request code,
 * "timer:" data URI and SchedulerAlarmReceiver target used when scheduling.
 */
package util.sms.scheduler;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import util.db.SchedulerStore;
import util.sms.R;

public class ScheduledSMSList extends Activity {
	
	ListView listView;
	/**
	 * Parallel to the list rows: context menu positions index straight into it, so it must be
	 * replaced together with the adapter.
	 */
	ScheduledSmsItem[] items;
	TextView headerView=null;
	int selectedIndex=0;
	SchedulerStore scheduleDatabase;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
          .getMenuInfo();

		  int menuItemIndex = item.getItemId();
		  String[] menuItems = new String[] { "Copy", "Forward", "Delete"};
		  // Item ids are the indexes 0 to 2 assigned in onCreateContextMenu, so this lookup
		  // depends on both arrays keeping the same order.
		  String menuItemName = menuItems[menuItemIndex];
		  String msg = items[info.position].message;
		  String ID = items[info.position].id;
		  if (menuItemName.equalsIgnoreCase("copy")) {
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cm.setText(msg);
		  }
		  if (menuItemName.equalsIgnoreCase("forward")) {
			  	// Forward hands the text back to the calling activity as the "msg" extra and
			  	// closes the list.
			  	Intent intent
			  	= new Intent();
			  	intent.putExtra("msg", msg);
			  	setResult(RESULT_OK, intent);
			  	finish();

		  }
		  if (menuItemName.equalsIgnoreCase("delete")) {
			  // ID is the string form of column 0, parsed back to an int for the lookup.
			  Cursor schedCursor = scheduleDatabase.getScheduled(Integer.parseInt(ID));
				if (schedCursor.moveToFirst()) {
					do {
						Context context = getApplicationContext();
						AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
						// Intent matching ignores extras, so the request code, data URI and target
						// class are what make this equal to the PendingIntent used when
						// scheduling.
						PendingIntent pi = PendingIntent.getBroadcast(
								context,
								schedCursor.getInt(0),
								new Intent(context, SchedulerAlarmReceiver.class)
										.setData(
												(Uri.parse("timer:"
														+ (Integer
																.toString(schedCursor
																		.getInt(0)))))).putExtra("ID",schedCursor.getInt(0)), 0);
		                // A failed cancel is only logged, and the row is still deleted afterwards.
		                try {
							mgr.cancel(pi);
		                } catch (Exception e) {
		                	Log.e("Scheduler", "AlarmManager update was not canceled. " + e.toString());
		                }
					} while (schedCursor.moveToNext());
				}
			  
				if (schedCursor != null && !schedCursor.isClosed()) {	
					schedCursor.close();
				}

				schedCursor.close();
				scheduleDatabase.deleteScheduled(ID);
				// Reloads the remaining rows so that list positions stay aligned with items after
				// the deletion.
				Cursor cursor = scheduleDatabase.listScheduled();
				Calendar calendar = new GregorianCalendar();

				items = new ScheduledSmsItem[cursor.getCount()];
				if (cursor.moveToFirst()) {
					int i = 0;
					do {
						String user = cursor.getString(3);
						String pass = cursor.getString(4);
						String message = cursor.getString(2);
						String gatewayName = String.valueOf(cursor.getInt(6)); 
						String recipients = cursor.getString(5);
						// The stored millisecond time is shown in Date.toString form, in the
						// device's default time zone.
						calendar.setTimeInMillis(cursor.getLong(1));
						String id = String.valueOf(cursor.getInt(0));
						String schedAt = calendar.getTime().toString();
						items[i] = new ScheduledSmsItem(this, message, schedAt, user, pass, id, gatewayName, recipients);
						i++;
					} while (cursor.moveToNext());
				}
				
				if (cursor != null && !cursor.isClosed()) {	
					cursor.close();
				}

				cursor.close();
				listView.setAdapter(new ScheduledSmsAdapter(this, items));
		  }
		  return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduledlistmain);
        listView = (ListView) findViewById(R.id.ListView02290);
        listView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        registerForContextMenu(listView);
    	scheduleDatabase = new SchedulerStore(this);

        Cursor cursor = scheduleDatabase.listScheduled();
        
		Calendar calendar = new GregorianCalendar();

		// The array is sized from the row count and filled one row at a time. With zero rows, the
		// list is empty.
		items = new ScheduledSmsItem[cursor.getCount()];
		if (cursor.moveToFirst()) {
			int i = 0;
			do {
				String user = cursor.getString(3);
				String pass = cursor.getString(4);
				String message = cursor.getString(2);
				String gatewayName = String.valueOf(cursor.getInt(6)); 
				String recipients = cursor.getString(5);
				calendar.setTimeInMillis(cursor.getLong(1));
				String id = String.valueOf(cursor.getInt(0));
				String schedAt = calendar.getTime().toString();
				items[i] = new ScheduledSmsItem(this, message, schedAt, user, pass, id, gatewayName, recipients);
				i++;
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {	
			cursor.close();
		}

		cursor.close();

        listView.setAdapter(new ScheduledSmsAdapter(this, items));
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
    	// Only long presses on the scheduled list view get this menu.
    	if (v.getId()==R.id.ListView02290) {
	    	String[] menuItems = new String[] { "Copy", "Forward", "Delete"};
	        for (int i = 0; i < menuItems.length; i++) {
	            menu.add(Menu.NONE, i, i, menuItems[i]);
	        }
    	}

    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sentboxmenu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item111:
			// Cancels every stored alarm first, because rows removed by clearScheduled can no
			// longer be read to rebuild their PendingIntents.
			Cursor schedCursor = scheduleDatabase.listScheduled();
			if (schedCursor.moveToFirst()) {
				do {
					Context context = getApplicationContext();
					AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					PendingIntent pi = PendingIntent.getBroadcast(
							context,
							schedCursor.getInt(0),
							new Intent(context, SchedulerAlarmReceiver.class)
									.setData(
											(Uri.parse("timer:"
													+ (Integer
															.toString(schedCursor
																	.getInt(0)))))).putExtra("ID",schedCursor.getInt(0)), 0);
	                try {
						mgr.cancel(pi);
	                } catch (Exception e) {
	                	Log.e("Scheduler", "AlarmManager update was not canceled. " + e.toString());
	                }
				} while (schedCursor.moveToNext());
			}
		  
			if (schedCursor != null && !schedCursor.isClosed()) {	
				schedCursor.close();
			}

			scheduleDatabase.clearScheduled();
			Cursor cursor = scheduleDatabase.listScheduled();
			
			// The slots are not filled here, so the list relies on clearScheduled leaving no rows.
			items = new ScheduledSmsItem[cursor.getCount()];
			if (cursor != null && !cursor.isClosed()) {	
				cursor.close();
			}

			listView.setAdapter(new ScheduledSmsAdapter(this, items));

			break;
		}

		// Reports the selection as handled for every item id.
		return true;
	}

}
