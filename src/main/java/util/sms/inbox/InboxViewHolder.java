/*
 * Holds the sub-views of one inbox row so recycled rows skip repeated findViewById lookups.
 */
package util.sms.inbox;

import android.widget.QuickContactBadge;
import android.widget.TextView;

public final class InboxViewHolder {

	public TextView nameView;
 
	public TextView dateView;
	public TextView messageView;
 
	public QuickContactBadge contactBadge;
	public TextView newBadge;
 
	public InboxViewHolder() {
	}
 
}
