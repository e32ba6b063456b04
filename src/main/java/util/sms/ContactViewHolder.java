/*
 * Caches a contact row's checkbox and label so that recycled rows skip findViewById.
 */
package util.sms;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ContactViewHolder {
    public CheckBox checkBox;
    public TextView label;
}
