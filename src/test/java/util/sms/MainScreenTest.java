package util.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import util.sms.inbox.SmsInboxList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PhoneStandIns.install();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SendMessage.savedMessage = null;
        SendMessage.savedNumbers = null;
    }

    @Test
    public void sendSavesLoginAndGatewayOpensInboxAndKeepsFieldsAcrossPause() {
        ActivityController<FreeSMSIndiaActivity> controller = Robolectric.buildActivity(FreeSMSIndiaActivity.class).setup();
        FreeSMSIndiaActivity main = controller.get();
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(3);
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.editText1)).setText("9876543210");
        main.findViewById(R.id.button1).performClick();
        assertNull("an empty field sends nothing", shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.editText2)).setText("secret");
        main.findViewById(R.id.button1).performClick();
        assertEquals(SmsInboxList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("9876543210", prefs.getString("username", null));
        assertEquals("secret", prefs.getString("password", null));
        assertEquals(3, prefs.getInt("gatewayID", -1));

        controller.pause().stop().destroy();
        assertEquals(3, main.getPreferences(0).getInt("spinnerSelection", -1));
        FreeSMSIndiaActivity again = Robolectric.buildActivity(FreeSMSIndiaActivity.class).setup().get();

        assertEquals("9876543210", ((EditText) again.findViewById(R.id.editText1)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.editText2)).getText().toString());
        assertEquals(3, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
        // paused before a layout has reported the kept choice to the listener, it keeps the choice
        ActivityController<FreeSMSIndiaActivity> early = Robolectric.buildActivity(FreeSMSIndiaActivity.class).create()
                .start().resume();
        early.pause();
        assertEquals(3, early.get().getPreferences(0).getInt("spinnerSelection", -1));
    }

    @Test
    public void sharedTextWithLoginOpensComposeWithThatText() {
        ActivityController<FreeSMSIndiaActivity> first = Robolectric.buildActivity(FreeSMSIndiaActivity.class).setup();
        ((EditText) first.get().findViewById(R.id.editText1)).setText("9876543210");
        ((EditText) first.get().findViewById(R.id.editText2)).setText("secret");
        first.pause();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a joke");
        FreeSMSIndiaActivity main = Robolectric.buildActivity(FreeSMSIndiaActivity.class, share).setup().get();
        assertEquals(SendMessage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SmsInboxList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SendMessage compose = Robolectric.buildActivity(SendMessage.class).setup().get();
        assertEquals("a joke", ((EditText) compose.findViewById(R.id.editText4)).getText().toString());
    }

    @Test
    public void smsLinkIntoTheInboxOpensComposeWithThoseNumbers() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:9876543210;+919123456789?body=See you at 6"));
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).stream()
                .anyMatch(found -> SmsInboxList.class.getName().equals(found.activityInfo.name)));
        SmsInboxList inbox = Robolectric.buildActivity(SmsInboxList.class, link).setup().get();
        Intent started = shadowOf(inbox).getNextStartedActivity();
        assertEquals(SendMessage.class.getName(), started.getComponent().getClassName());
        SendMessage compose = Robolectric.buildActivity(SendMessage.class).setup().get();
        assertEquals("9876543210,9123456789", ((EditText) compose.findViewById(R.id.editText3)).getText().toString());
    }

    @Test
    public void smsCollectionShareClosesTheInboxWhenComposeReturns() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra("smscollection", " a poem ");
        SmsInboxList inbox = Robolectric.buildActivity(SmsInboxList.class, share).setup().get();
        Intent started = shadowOf(inbox).getNextStartedActivity();
        assertEquals("a poem", SendMessage.savedMessage);
        shadowOf(inbox).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(true, inbox.isFinishing());
    }
}
