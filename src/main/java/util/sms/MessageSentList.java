/*
 * Shows the stored sent messages and offers Copy, Forward and Delete on long press, plus a menu
 * action that clears them all. MessageStore returns each message as a '#'-separated record in the
 * order status, recipient, text, date, id, which is split into SentMessageEntry objects for
 * SentMessagesAdapter. Copy puts the text on the clipboard. Forward returns it to the caller under
 * the "msg" extra and finishes. Delete removes the message by id and rebuilds the list from the
 * store.
 */
package util.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import util.db.MessageStore;

public class MessageSentList extends Activity {
	/**
	 * Indexed by context-menu position, so it must match the order the adapter was built from.
	 */
	SentMessageEntry[] sentItems;
	TextView headerView = null;
	int selectedIndex = 0;

	ListView sentListView;

	MessageStore sentStore;
	
	
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    
		    int menuItemIndex = item.getItemId();
		    // The item id is the index given when the menu was built, so this array must match the
		    // one in onCreateContextMenu.
		    String menuItemName = (new String[]{"Copy", "Forward", "Delete"})[menuItemIndex];
		    String listItemName = sentItems[info.position].message;
		    
		    String id = sentItems[info.position].id;
		    
		    if(menuItemName.equalsIgnoreCase("copy"))
		    {
		    	// Uses the text-only clipboard service, which stores plain text without a clip
		    	// description.
		    	ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
		    	clipboard.setText(listItemName);
		    	
		    }
		    if(menuItemName.equalsIgnoreCase("forward"))
		    {
		    	Intent mIntent = new Intent();
			    mIntent.putExtra("msg", listItemName);
			    setResult(RESULT_OK, mIntent);
			    finish();
		    }
		    
		    if(menuItemName.equalsIgnoreCase("delete"))
		    {
		    	sentStore.deleteMessage(id);
		    	//Update Message List View
				List<String> messages = sentStore.listMessages();
				sentItems = new SentMessageEntry[messages.size()];
				for (int i = 0; i < messages.size(); i++) {
					// Each record needs five '#' fields; for example "s#t#hello#d#7" yields id
					// "7", date "d", text "hello", recipient "t" and status "s".
					String msgId = messages.get(i).split("#")[4];
					String date = messages.get(i).split("#")[3];
					String message = messages.get(i).split("#")[2];
					String to = messages.get(i).split("#")[1];
					String status = messages.get(i).split("#")[0];
					
					sentItems[i] = new SentMessageEntry(this, message, to,msgId,date,status);
				}
		    	// A fresh adapter is bound so the list shows the shortened array.
		    	sentListView.setAdapter(new SentMessagesAdapter(this, sentItems));
		    	
		    }
		    
		  return true;
		}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sentlistmain);
		
		
		sentListView = (ListView) findViewById(R.id.ListView0222);
		
		
		sentListView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		registerForContextMenu(sentListView);
		
		

		// The store is kept in a field because the delete and clear actions use it later.
		sentStore = new MessageStore(this);
		List<String> messages = sentStore.listMessages();
		sentItems = new SentMessageEntry[messages.size()];
		for (int i = 0; i < messages.size(); i++) {
			String id = messages.get(i).split("#")[4];
			String date = messages.get(i).split("#")[3];
			String message = messages.get(i).split("#")[2];
			String to = messages.get(i).split("#")[1];
			String status = messages.get(i).split("#")[0];
			
			sentItems[i] = new SentMessageEntry(this, message, to,id,date,status);
		}
		sentListView.setAdapter(new SentMessagesAdapter(this, sentItems));
		
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sentboxmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		
		case R.id.item111:
			
			// After clearing, the store is read again and the list is rebound with an array sized
			// from that read, whose entries are left unfilled.
			sentStore.clearMessages();
			//Update SMS List
			
			
			List<String> messages = sentStore.listMessages();
			sentItems = new SentMessageEntry[messages.size()];
			
			
			sentListView.setAdapter(new SentMessagesAdapter(this, sentItems));
			
			break;
		default:
			break;
		}
		// Every menu item, known or not, is reported as handled.
		return true;
	}

	
	
	
	
	
	@Override
	 public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	 {
		 // Only the sent-list view gets these entries, and their ids 0 to 2 are the indexes used
		 // by onContextItemSelected.
		 switch(v.getId())
		 {
		 case R.id.ListView0222:
		 {
		 String[] menuItems = {"Copy", "Forward", "Delete"};
		 for (int i = 0; i<menuItems.length; i++) 
		 {
		 menu.add(Menu.NONE, i, i, menuItems[i]);
		 }
		 }
		 break;
		 }
		 }

	

}
