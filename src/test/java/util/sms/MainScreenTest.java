/*
 * Drives the main login screen, the inbox and the compose screen under Robolectric. It checks that
 * a send stores the login and gateway choice in default preferences and opens the inbox, and that
 * typed fields and the spinner choice survive a pause and a recreate. It also checks that shared
 * text, a shared contact card and an sms: link each end in the compose screen with their content
 * filled in. setUp clears SendMessage's static savedMessage and savedNumbers, because those
 * statics outlive each activity and would carry one test's compose text into the next.
 */
package util.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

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
    /**
     * Default shared preferences of the test application, where a send from the main screen writes
     * username, password and gatewayID.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Registered before any activity is built, so screens that query the SMS or contacts store
        // find a provider.
        PhoneStandIns.install();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SendMessage.savedMessage = null;
        SendMessage.savedNumbers = null;
    }

    @Test
    public void sendSavesLoginAndGatewayOpensInboxAndKeepsFieldsAcrossPause() {
        // setup() runs create, start, resume and visible, so the layout and spinner exist before
        // the clicks.
        ActivityController<FreeSMSIndiaActivity> controller = Robolectric.buildActivity(FreeSMSIndiaActivity.class).setup();
        FreeSMSIndiaActivity main = controller.get();
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(3);
        // Idles the main looper so the queued selection callback is delivered before the send
        // click reads the choice.
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.editText1)).setText("9876543210");
        // Only the number is filled, so this click must start nothing.
        main.findViewById(R.id.button1).performClick();
        assertNull("an empty field sends nothing", shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.editText2)).setText("secret");
        main.findViewById(R.id.button1).performClick();
        // With both fields filled, the send opens the inbox and writes the login and gateway into
        // default preferences.
        assertEquals(SmsInboxList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("9876543210", prefs.getString("username", null));
        assertEquals("secret", prefs.getString("password", null));
        assertEquals(3, prefs.getInt("gatewayID", -1));

        // Tearing the screen down must write the spinner choice into the activity's own
        // preferences (getPreferences(0)), which are separate from the default ones.
        controller.pause().stop().destroy();
        assertEquals(3, main.getPreferences(0).getInt("spinnerSelection", -1));
        // A fresh instance must restore both fields and the spinner choice from what the first
        // instance saved.
        FreeSMSIndiaActivity again = Robolectric.buildActivity(FreeSMSIndiaActivity.class).setup().get();

        assertEquals("9876543210", ((EditText) again.findViewById(R.id.editText1)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.editText2)).getText().toString());
        assertEquals(3, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
        // paused before a layout has reported the kept choice to the listener, it keeps the choice
        ActivityController<FreeSMSIndiaActivity> early = Robolectric.buildActivity(FreeSMSIndiaActivity.class).create()
                .start().resume();
        // Pausing right after resume, before any layout pass, must still store 3.
        early.pause();
        assertEquals(3, early.get().getPreferences(0).getInt("spinnerSelection", -1));
    }

    /** A main screen that was paused with its login filled, as a share into it finds it. */
    private static void keepLogin() {
        // The controller is paused but never destroyed; pause alone is expected to save the typed
        // fields where the next instance reads them.
        ActivityController<FreeSMSIndiaActivity> first = Robolectric.buildActivity(FreeSMSIndiaActivity.class).setup();
        ((EditText) first.get().findViewById(R.id.editText1)).setText("9876543210");
        ((EditText) first.get().findViewById(R.id.editText2)).setText("secret");
        first.pause();
    }

    @Test
    public void sharedTextWithLoginOpensComposeWithThatText() {
        // The shared flows below expect a saved login to be found.
        keepLogin();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a joke");
        FreeSMSIndiaActivity main = Robolectric.buildActivity(FreeSMSIndiaActivity.class, share).setup().get();
        // Both the compose screen and the inbox are started; each getNextStartedActivity call
        // takes one of the recorded starts.
        assertEquals(SendMessage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SmsInboxList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // This compose screen is built with no intent, so the shared text can only reach it
        // through SendMessage's statics.
        SendMessage compose = Robolectric.buildActivity(SendMessage.class).setup().get();
        assertEquals("a joke", ((EditText) compose.findViewById(R.id.editText4)).getText().toString());
    }

    /** A file manager's provider: it serves a file of the app's cache folder through openFile. */
    public static class CardProvider extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_display_name" });
            cursor.addRow(new Object[] { uri.getLastPathSegment() });
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file named by the last path segment in the app's cache folder, read-only;
            // a missing file surfaces as FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Every uri is reported as a vCard, whatever its path.
         */
        @Override public String getType(Uri uri) { return "text/x-vcard"; }
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void sharedContactCardIntoMainScreenAndInboxOpensComposeWithItsLines() throws IOException {
        Robolectric.setupContentProvider(CardProvider.class, "cards");
        // try-with-resources closes the writer, which flushes the two cards to disk before any
        // screen opens the file.
        try (FileWriter card = new FileWriter(new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.vcf"))) {
            card.write("BEGIN:VCARD\nVERSION:3.0\nFN:Asha Rao\nTEL;TYPE=CELL:+91 98765 43210\nEMAIL:asha.rao@example.com\n"
                    + "END:VCARD\nBEGIN:VCARD\nFN:Vikram Shah\nTEL:9123456789\nEND:VCARD\n");
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/x-vcard")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://cards/two.vcf"));
        // Expected compose text: each card's name, phone and email values in file order, one per
        // line with a trailing newline; the phone keeps its plus sign and spaces, and the second
        // card, which has no VERSION line, still yields its lines.
        String lines = "Asha Rao\n+91 98765 43210\nasha.rao@example.com\nVikram Shah\n9123456789\n";
        keepLogin();
        // The same share goes to the main screen and to the inbox, and both must hand off to
        // compose with the same text.
        for (Class<? extends Activity> screen : List.of(FreeSMSIndiaActivity.class, SmsInboxList.class)) {
            // Cleared each round so that the second screen's compose text cannot come from the
            // first round's share.
            SendMessage.savedMessage = null;
            Activity shared = Robolectric.buildActivity(screen, share).setup().get();
            assertEquals(SendMessage.class.getName(), shadowOf(shared).getNextStartedActivity().getComponent().getClassName());
            SendMessage compose = Robolectric.buildActivity(SendMessage.class).setup().get();
            assertEquals(screen.getName(), lines, ((EditText) compose.findViewById(R.id.editText4)).getText().toString());
        }
    }

    @Test
    public void smsLinkIntoTheInboxOpensComposeWithThoseNumbers() {
        // Two numbers separated by ';', followed by a body query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:9876543210;+919123456789?body=See you at 6"));
        // The manifest must list the inbox among the activities that match this view intent.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).stream()
                .anyMatch(found -> SmsInboxList.class.getName().equals(found.activityInfo.name)));
        SmsInboxList inbox = Robolectric.buildActivity(SmsInboxList.class, link).setup().get();
        Intent started = shadowOf(inbox).getNextStartedActivity();
        assertEquals(SendMessage.class.getName(), started.getComponent().getClassName());
        SendMessage compose = Robolectric.buildActivity(SendMessage.class).setup().get();
        // Numbers are normalized and joined by commas, so "+919123456789" becomes "9123456789";
        // the body is not checked here.
        assertEquals("9876543210,9123456789", ((EditText) compose.findViewById(R.id.editText3)).getText().toString());
    }

    @Test
    public void smsCollectionShareClosesTheInboxWhenComposeReturns() {
        // The text travels in the "smscollection" extra rather than EXTRA_TEXT, and its outer
        // spaces are trimmed before it is saved.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra("smscollection", " a poem ");
        SmsInboxList inbox = Robolectric.buildActivity(SmsInboxList.class, share).setup().get();
        Intent started = shadowOf(inbox).getNextStartedActivity();
        assertEquals("a poem", SendMessage.savedMessage);
        // Even a cancelled result from the compose screen must finish the inbox.
        shadowOf(inbox).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(true, inbox.isFinishing());
    }
}
