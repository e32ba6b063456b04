/*
 * Fills the number field from a clicked list row whose text holds a name and a number on two
 * lines.
 */
package util.sms;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class ItemClickHandler implements AdapterView.OnItemClickListener{
    final SendMessage sendMessage;

    ItemClickHandler(SendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public final void onItemClick(AdapterView<?> av, View newView, int position,long idx) {
        try{
            TextView tv = (TextView) newView;
            String txt = tv.getText().toString();
            // The result is "<name>" followed by the normalized number, for example "<A>" plus the
            // normalized form of 111.
            sendMessage.numberField.setText("<" + txt.split("\n")[0] + ">" + SmsSender.normalizePhoneNumber(txt.split("\n")[1]));
        }
        catch(Exception e){
            // A row that is not a TextView, or that lacks a second line, clears the field.
            sendMessage.numberField.setText("");
        }
    }
}
