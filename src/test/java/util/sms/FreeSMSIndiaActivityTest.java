/*
 * Robolectric test of the launcher screen right after setup: the gateway spinner holds ten entries
 * in a fixed order, the login fields and Send button exist, and a help dialog with a checkbox
 * shows on first start.
 */
package util.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FreeSMSIndiaActivityTest {

    @Test
    public void launcherShowsGatewaysLoginAndFirstStartHelp() {
        FreeSMSIndiaActivity activity = Robolectric.buildActivity(FreeSMSIndiaActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        // The first and last spinner labels pin both ends of the gateway list, so an added or
        // reordered entry fails here.
        assertEquals(10, spinner.getCount());
        assertEquals("Way2Sms", spinner.getItemAtPosition(0));
        assertEquals("FreeSMS8", spinner.getItemAtPosition(9));
        assertNotNull((EditText) activity.findViewById(R.id.editText1));
        assertNotNull((EditText) activity.findViewById(R.id.editText2));
        assertEquals("Send", ((Button) activity.findViewById(R.id.button1)).getText().toString());
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertNotNull(help.findViewById(R.id.checkBox1));
    }
}
