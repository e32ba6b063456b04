package util.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import util.db.ContactStore;
import util.db.GroupStore;

/**
 * Contacts list activity lists all contacts along with phone numbers.
 **/
public class ContactsList extends Activity implements Runnable{
	/** For storing and retrieving the contacts in SQLLite **/
	ContactStore cb;

	/** EditText element for searching the list of contacts **/
	EditText edittext;

	/** Array of contact items shown in the list **/
	ContactEntry[] items;

	String filter = "";

	/** listview containing all contact objects **/
	ListView contactlist;
	
	/** to display message during loading**/
	ProgressDialog pd;
	
	

	/**
	 * When this is set to true the confirm and contacts buttons are hidden.
	 **/
	boolean restricted = false;

	 // notified by run() when loading of the contacts has finished
	  private Handler handler = new ContactsHandler(this);
	  
	  
	  int i=0;
	ArrayList<ContactEntry> all = new ArrayList<ContactEntry>();
	
	
	  ArrayList<ContactEntry> selected = new ArrayList<ContactEntry>();

	/** Strips dashes and the +91 / 0091 prefixes and cuts the number to its last ten digits. **/
	static String formatNumber(String number) {
		// A null number throws. For example, "+91-98765-43210" becomes "9876543210".
		String formatted = number.trim().replaceAll("-", "").replaceAll("\\+91", "").replaceAll("0091", "");
		// An 11-character result drops its first character, as "09876543210" becomes "9876543210".
		if (formatted.length() == 11) {
			formatted = formatted.substring(1, 11);
		}
		// A 12-character result keeps its last ten, as "919876543210" becomes "9876543210". Any
		// other length is returned unchanged.
		return formatted.length() == 12 ? formatted.substring(2, 12) : formatted;
	}
	
		
	/**
	 * Equality comes from the elements' equals and hashCode. The surviving order follows the
	 * HashSet, not the original list.
	 */
	public static void removeDuplicates(ArrayList list) {
	    HashSet set = new HashSet(list);
	    list.clear();
	    list.addAll(set);
	}

	/** Asks for a group name and creates a group from the given contacts. **/
	static void showCreateGroupDialog(ContactsList activity, ArrayList entries) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		GroupStore groupStore = new GroupStore(activity);
		builder.setTitle("Create New Group");
		builder.setMessage("Enter a Group Name");
		EditText nameInput = new EditText(activity);
		builder.setView(nameInput);
		// The name field, the entries and the open store are all handed to the listener that runs
		// on "Create and Continue".
		builder.setPositiveButton("Create and Continue", new GroupSaveListener(activity, nameInput, entries, groupStore)).show();
	}
	  
	   
		
	
	/** Clears the stored contacts and reloads them from the address book in a background thread. */
		final void loadContacts() {
			try {
				Thread thread =  new Thread(this);
				pd = new ProgressDialog(this);
				// The dialog cannot be cancelled, so it stays up until the handler hears from
				// run(). run() notifies it on both success and failure.
				pd.setCancelable(false);
				pd.setMessage("Loading contacts please wait...");
				pd.show();
				// Cleared on the UI thread before the worker starts, so the reload fills the table
				// from scratch instead of adding to earlier rows.
				cb.clearContacts();
				thread.start();
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ForceContactsImport", e.toString());
			}

		}

	/** Returns the numbers of the selected contacts to the caller. **/
	static void returnContacts(ContactsList activity) {
		Intent result = new Intent();
		// Returns the same numbers as returnSelection, under SendMessage.selectedNumbersKey,
		// which is that same "contacts" key.
		result.putStringArrayListExtra(SendMessage.selectedNumbersKey, extractNumbers(activity.selected));
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}



	/**
	 * Returns an ArrayList containing the numbers of the given contact entries.
	 **/
	static ArrayList extractNumbers(ArrayList selected) {
		ArrayList out = new ArrayList();
		Iterator iter = selected.iterator();
		while (iter.hasNext()) {
			// Every element must be a ContactEntry, otherwise the cast throws ClassCastException.
			out.add(((ContactEntry) iter.next()).name);
		}
		return out;
	}

	/** Prepares the data to be returned to the caller. **/
	protected final void returnSelection() {
		Intent result = new Intent();
		result.putStringArrayListExtra("contacts", extractNumbers(selected));
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	public void onActivityResult(int actID, int resultCode, Intent data) { 
		super.onActivityResult(actID, resultCode, data); 
		switch(actID) {
		// Request code 5 passes the "number" extra on unchanged and closes this activity as well.
		// Cancelled results and other codes are ignored.
		case 5: 
			if (resultCode == RESULT_OK) { 
				try {
				        // A null data intent throws here and is only logged, so the activity stays
				        // open.
				        Intent result = new Intent();
				        result.putExtra("number", data.getCharSequenceExtra("number"));
				        setResult(Activity.RESULT_OK, result);
				        finish();
				      } catch (Exception e) {
				    	  Log.e("onactivity result of contactslist.java",e.toString());
				      }
			} 
  
		break; 
		default:
		break; 
		} 
		}
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlistmain);
		// Restricted mode needs the flags to equal exactly 55. Any additional flag bit leaves it
		// off.
		if (getIntent().getFlags() == 55) {
			restricted = true;
		}
		// localization of widgets
		edittext = (EditText) findViewById(R.id.EditText01);
		contactlist = (ListView) findViewById(R.id.ListView0111);
		Button sendBtn = (Button) findViewById(R.id.button111);
		Button conclBtn = (Button) findViewById(R.id.button560);
		Button contactsBtn = (Button) findViewById(R.id.button561);
		
		conclBtn.setOnClickListener(new ConfirmClickListener(this));
		contactsBtn.setOnClickListener(new ContactsButtonListener(this));

		cb = new ContactStore(this);

		// If contacts are stored in the database display them from there,
		// else read them from the address book and store them in the database
		if (cb.listContacts().size() != 0) {
			List stored = cb.listContacts();
			items = new ContactEntry[stored.size()];
			// This loop variable shadows the field i.
			for (int i = 0; i < stored.size(); i++) {
				items[i] = new ContactEntry(this,(String)stored.get(i));
			}
			contactlist.removeAllViewsInLayout();
			contactlist.setAdapter(new ContactAdapter(this, items));
			contactlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			loadContacts();
		}
		
		sendBtn.setOnClickListener(new ContactsSendListener(this));
		edittext.addTextChangedListener(new ContactFilterWatcher(this));
		
		if (restricted) {
			// Hide the contacts and confirm buttons in restricted mode
			contactsBtn.setVisibility(View.INVISIBLE);
			conclBtn.setVisibility(View.INVISIBLE);
		}
		

		
	}

	public void run() {
		Cursor c = null ;
		Cursor pCur = null;
		try {
            // Replaces the store created in onCreate with one opened on this worker thread.
            cb = new ContactStore(ContactsList.this);
            ContentResolver cr = this.getContentResolver();
            // Only contacts that have a phone number are read, sorted by display name in localized
            // order.
            c = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { BaseColumns._ID,
                            ContactsContract.Contacts.DISPLAY_NAME },
                    ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1",
                    null, ContactsContract.Contacts.DISPLAY_NAME
                            + " COLLATE LOCALIZED ASC");
            while (c.moveToNext()) {
                int contactId = c.getInt(c.getColumnIndex(BaseColumns._ID));
                String name = c
                        .getString(c
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                
                    // One phone query runs per contact. pCur holds only the latest cursor, so the
                    // finally block can close at most that one.
                    pCur = cr.query(
                    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactId, null, null);
                    if (pCur.getCount() == 0) {
                        continue;
                    }
                    while (pCur.moveToNext()) {
                        try {
                            String num = pCur
                                    .getString(pCur
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                           
                            // Numbers of the listed types are stored raw, without formatNumber.
                            // All other types, such as pager, are not stored.
                            switch (pCur
                                    .getInt(pCur
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                cb.insertContact(name, num);

                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                cb.insertContact(name, num);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                cb.insertContact(name, num);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                cb.insertContact(name, num);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                cb.insertContact(name, num);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                cb.insertContact(name, num);
                                break;
                            default:
                                // other number types are not stored
                                break;
                            }
                        } catch (Exception e) {
                            // A failing number is logged and skipped, and the remaining numbers of
                            // the same contact are still read.
                            e.printStackTrace();
                        }
                    }
                    pCur.close();
            }
            c.close();
            // The handler is notified on success here and on failure below, so the progress dialog
            // never waits forever.
            handler.sendEmptyMessage(0);
    } catch (Exception ex) {
        handler.sendEmptyMessage(0);
        ex.printStackTrace();
        Log.e("readContactsToSQLOptimized", ex.toString());
    } finally {
    	// Closes cursors left open when an exception skipped the normal close.
    	if(c!=null) {
    		c.close();
    	}
    	if(pCur!=null) {
    		pCur.close();
    	}
    }
		
	}

	

	
}
