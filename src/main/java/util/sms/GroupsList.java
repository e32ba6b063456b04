/*
 * Shows the stored contact groups and lets a long press select, delete or edit one. GroupStore
 * returns each group as a '#'-separated record of id, name, members and creation value, which is
 * split into GroupEntry objects for GroupsAdapter. Choosing Select hands the chosen entry's key
 * back to the caller, both as the "number" result extra and through SendMessage.savedNumbers, then
 * finishes. Edit Members passes the group id through default preferences before launching
 * GroupMemberListEdit. Delete removes the group and rebinds the list.
 */
package util.sms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import util.db.GroupStore;
import util.sms.groups.GroupMemberListEdit;

public class GroupsList extends Activity {
	GroupEntry[] groupItems;
	TextView headerView = null;
	int selectedIndex = 0;

	ListView groupListView;

	GroupStore groupStore;
	
	/**
	 * Rebuilds groupItems from the store and rebinds the list only when setAdapter is true. Every
	 * record needs at least four '#' fields or indexing throws.
	 */
	private void loadGroups(boolean setAdapter)
	{
		List<String> groups = groupStore.listGroups();
		
		groupItems = new GroupEntry[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			// For example "3#Friends#m#c" gives id "3", name "Friends", members "m" and created
			// "c". A '#' inside any field shifts the rest.
			String groupId = groups.get(i).split("#")[0];
			String name = groups.get(i).split("#")[1];
			String members = groups.get(i).split("#")[2];
			String createdon = groups.get(i).split("#")[3];
			
			groupItems[i] = new GroupEntry(this, members, name,createdon,groupId);
		}
		
		
		
		
		
		if(setAdapter)
		groupListView.setAdapter(new GroupsAdapter(this, groupItems));
	}

	
	
	
	
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    
		    int menuItemIndex = item.getItemId();
		    // The menu item id is the index it was added with in onCreateContextMenu, so both
		    // label arrays must stay in the same order.
		    String menuItemName = (new String[]{"Select", "Delete", "Edit Members"})[menuItemIndex];
		    
		    // Refreshes the entries from the store without touching the adapter, so the position
		    // below indexes the current store order.
		    loadGroups(false);
		     
		    String name = groupItems[info.position].key;
		    String groupid = groupItems[info.position].title;
		    
		    if(menuItemName.equalsIgnoreCase("Select"))
		    {
		    	// A key shorter than two characters counts as having no members and keeps the
		    	// activity open.
		    	if(name.length()<2)
		    	{
		    		Toast.makeText(getApplicationContext(), "Group has no Members", Toast.LENGTH_SHORT).show();	
		    	}
		    	else
		    	{
		    		SendMessage.savedNumbers=name;

			    	Intent mIntent = new Intent();
				    mIntent.putExtra("number", name);
				    
				    setResult(RESULT_OK, mIntent);
				    finish();
		    	}
		    }
		    
		    if(menuItemName.equalsIgnoreCase("Rename"))
		    {
		    	
		    }
		    
		    if(menuItemName.equalsIgnoreCase("Edit Members"))
		    {
		    	Intent intent = new Intent(getApplicationContext(), GroupMemberListEdit.class);
		    	SharedPreferences.Editor prefsEditor = PreferenceManager.
                                                    getDefaultSharedPreferences(getApplicationContext()).edit();
		    	prefsEditor.putString("groupid", groupid);
		    	// The id travels through the default preferences rather than the intent. commit is
		    	// synchronous, so it is stored before the next activity starts.
		    	prefsEditor.commit();
		    	
		    	
		    	startActivity(intent);
		    }
		    
		    
		    if(menuItemName.equalsIgnoreCase("Delete"))
		    {
		    	groupStore.deleteGroup(groupid);
		    	//Update Group List View
		    	loadGroups(true);
		    	
		    }
		    
		  return true;
		}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupslistmain);
		
		// The context menu is registered on this view, and its id is what onCreateContextMenu
		// matches.
		groupListView = (ListView) findViewById(R.id.ListView888);
		
		
		groupListView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		registerForContextMenu(groupListView);
		
		

		
		groupStore = new GroupStore(this);
		List<String> groups = groupStore.listGroups();
		
		groupItems = new GroupEntry[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			String groupId = groups.get(i).split("#")[0];
			String name = groups.get(i).split("#")[1];
			String members = groups.get(i).split("#")[2];
			String createdon = groups.get(i).split("#")[3];
			
			groupItems[i] = new GroupEntry(this, members, name,createdon,groupId);
		}
		
		groupListView.setAdapter(new GroupsAdapter(this, groupItems));
		// The hint depends only on whether the store returned any records.
		if(groups.size()>0)
		{
			Toast.makeText(this, "Long-Press on a Group to Select",Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(this, "No Groups Found.\nYou can create one by selecting multiple contacts>'Add Selected'",Toast.LENGTH_LONG).show();
		}
		
		
	}
	
	
	
	
	@Override
	 public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	 {
		 switch(v.getId())
		 {
		 case R.id.ListView888:
		 {
		 String[] menuItems = {"Select", "Delete", "Edit Members"};
		 for (int i = 0; i<menuItems.length; i++) 
		 {
		 menu.add(Menu.NONE, i, i, menuItems[i]);
		 }
		 }
		 break;
		 }
		 }

}
