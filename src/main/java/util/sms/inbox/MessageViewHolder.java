package util.sms.inbox;

import android.widget.TextView;

/**
 * Holder for the different members of a message view.
 */
public final class MessageViewHolder {

	/**
	 * Stored in a row view's tag so recycled rows skip the view lookups.
	 */
	public TextView messageView;
	public TextView timeView;

}
