/*
 * Robolectric tests of the SendMessage compose screen: paid SMS through the platform SmsManager,
 * the saved-message and signature settings, the login check for web gateways, contact suggestions,
 * and the hand-off to the scheduler. Each test sets gatewayID in default preferences before
 * building the screen, since that value decides which send path is taken. SendMessage's static
 * draft fields are cleared so a draft kept by another test cannot prefill the boxes. Results are
 * observed through msgcount, the platform SMS store and Robolectric shadows.
 */
package util.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Set;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import util.db.MessageStore;
import util.sms.scheduler.SmsScheduler;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PhoneStandIns.install();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SendMessage.savedMessage = null;
        SendMessage.savedNumbers = null;
    }

    @Test
    public void paidSmsSendsToEachRecipientLogsCountsAndStores() {
        prefs.edit().putInt("gatewayID", 8).commit();
        // The numbers field mixes a tagged entry with a plain one, and the message is only spaces,
        // which the first click must reject without opening a dialog.
        SendMessage activity = Waits.compose("<Ann>9876543210,9123456789", "  ");
        activity.findViewById(R.id.button2).performClick();
        assertNull("an empty message sends nothing", ShadowDialog.getLatestDialog());
        ((EditText) activity.findViewById(R.id.editText4)).setText("Hello both");
        activity.findViewById(R.id.button2).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        Waits.until(() -> prefs.getInt("msgcount", 0) == 2);
        // The last send goes to the second number, so recipients are sent in field order.
        assertEquals("9123456789", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Hello both", sms.getLastSentTextMessageParams().getText());
        // The stored row's string joins the raw field, the cleaned numbers and the text with #.
        // The regex drops the last two fields, whose values this test does not fix.
        assertEquals("<Ann>9876543210,9123456789#9876543210,9123456789#Hello both",
                new MessageStore(app).listMessages().get(0).toString().replaceAll("#[^#]*#[^#]*$", ""));
        // each recipient's copy goes to the phone's store after its count
        Waits.until(() -> {
            try (Cursor stored = app.getContentResolver().query(Uri.parse("content://sms"), null, "type=2", null, null)) {
                return stored.getCount() == 2;
            }
        });
        // J15: the phone's sent broadcast becomes a toast
        app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
        Waits.until(() -> "SMS sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paidSendsShareOneReceiverPairAndTheScreenReleasesWhatItHeld() {
        // Recorded first so that the later wait on send threads ignores threads that existed
        // before this test.
        Set<Thread> earlier = Waits.threadsIn(SendMessage.class);
        prefs.edit().putInt("gatewayID", 8).commit();
        ActivityController<SendMessage> screen = Robolectric.buildActivity(SendMessage.class).setup();
        ((EditText) screen.get().findViewById(R.id.editText3)).setText("9876543210");
        for (int sent = 1; sent <= 2; sent++) {
            ((EditText) screen.get().findViewById(R.id.editText4)).setText("Hi " + sent);
            screen.get().findViewById(R.id.button2).performClick();
            final int count = sent;
            Waits.until(() -> prefs.getInt("msgcount", 0) == count);
        }
        // Two sends leave a single SMS_SENT receiver registered, so receivers are not added for
        // each send.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).size());
        // each send thread ends after its send
        Waits.untilEnded(SendMessage.class, earlier);
        screen.destroy();
        // After destroy, no delivery receiver may remain registered.
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("SMS_DELIVERED")).size());
    }

    @Test
    public void savedMessagesSettingKeepsSendsOutOfTheSmsStore() {
        // With messagesave on, the platform SMS store must stay empty even after a counted send.
        prefs.edit().putInt("gatewayID", 8).putBoolean("messagesave", true).commit();
        Waits.compose("9876543210", "Not kept").findViewById(R.id.button2).performClick();
        Waits.until(() -> prefs.getInt("msgcount", 0) == 1);
        try (Cursor stored = app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null)) {
            assertEquals(0, stored.getCount());
        }
    }

    @Test
    public void webGatewayWithoutLoginShowsTheLoginDetailsMessage() {
        prefs.edit().putInt("gatewayID", 0).commit();
        // Gateway 0 with no stored login stops before any send, so msgcount stays at 0.
        Waits.compose("9876543210", "Hi").findViewById(R.id.button2).performClick();
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You Havent set the login details"));
        assertEquals(0, prefs.getInt("msgcount", 0));
    }

    @Test
    public void draftSignatureAndCounterFollowTheSettings() {
        prefs.edit().putInt("gatewayID", 3).commit();
        ActivityController<SendMessage> controller = Robolectric.buildActivity(SendMessage.class).setup();
        ((EditText) controller.get().findViewById(R.id.editText3)).setText("9876543210");
        ((EditText) controller.get().findViewById(R.id.editText4)).setText("draft");
        // The counter reads used/limit. On gateway 3 the limit is 140, so the five characters of
        // "draft" show as 5/140.
        assertEquals("Chars: 5/140", ((TextView) controller.get().findViewById(R.id.textView10)).getText().toString());
        // Pausing keeps both boxes' contents, so the next screen built starts with them.
        controller.pause();
        SendMessage again = Robolectric.buildActivity(SendMessage.class).setup().get();
        assertEquals("9876543210", ((EditText) again.findViewById(R.id.editText3)).getText().toString());
        assertEquals("draft", ((EditText) again.findViewById(R.id.editText4)).getText().toString());

        // the signature goes into an empty box and leaves the kept draft as it is
        prefs.edit().putBoolean("enable_signature", true).putString("signature_message", "Raj").commit();
        ActivityController<SendMessage> signed = Robolectric.buildActivity(SendMessage.class).setup();
        assertEquals("draft", ((EditText) signed.get().findViewById(R.id.editText4)).getText().toString());
        ((EditText) signed.get().findViewById(R.id.editText4)).setText("");
        // An emptied box is kept as an empty draft, so the next screen fills it with two line
        // breaks, a dash and the signature text.
        signed.pause();
        SendMessage empty = Robolectric.buildActivity(SendMessage.class).setup().get();
        assertEquals("\n\n-Raj", ((EditText) empty.findViewById(R.id.editText4)).getText().toString());
    }

    @Test
    public void storedContactsAreSuggestedAndAChosenOneIsTagged() {
        // The stored number carries a country code, spaces and a dash. Suggestions show the name
        // and the raw number on two lines.
        new util.db.ContactStore(app).insertContact("Ann", "+91 98765-43210");
        SendMessage activity = Robolectric.buildActivity(SendMessage.class).setup().get();
        android.widget.AutoCompleteTextView field = activity.findViewById(R.id.editText3);
        assertEquals("Ann\n+91 98765-43210", field.getAdapter().getItem(0));
        TextView row = new TextView(activity);
        row.setText("Ann\n+91 98765-43210");
        field.getOnItemClickListener().onItemClick(null, row, 0, 0);
        // Picking a suggestion turns the row into <name>digits, dropping the prefix and
        // separators, so "+91 98765-43210" becomes 9876543210.
        assertEquals("<Ann>9876543210", field.getText().toString());
    }

    @Test
    public void scheduleButtonOpensTheSchedulerWithTheMessage() {
        prefs.edit().putInt("gatewayID", 8).commit();
        // The blank entry between the commas is dropped from the mobnos extra, while the name tag
        // is kept.
        SendMessage activity = Waits.compose("<Ann>9876543210, ,9123456789", "Later");
        activity.findViewById(R.id.imageScheduleBtn1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmsScheduler.class.getName(), started.getComponent().getClassName());
        assertEquals("<Ann>9876543210,9123456789", started.getStringExtra("mobnos"));
        assertEquals("Later", started.getStringExtra("msg"));
        // The -1 default would expose a missing extra.
        assertEquals(8, started.getIntExtra("gatewayID", -1));
    }
}
