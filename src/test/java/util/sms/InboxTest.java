package util.sms;

import static org.junit.Assert.assertEquals;
import static util.sms.Waits.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import util.sms.inbox.SmsChatViewList;
import util.sms.inbox.SmsInboxList;
import util.sms.standin.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PhoneStandIns.install();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SendMessage.savedMessage = null;
    }

    @Test
    public void inboxListsThreadsOpensDeletesAndRefreshes() {
        ContactsStandInProvider.addContact("Ann", "+91 98765-43210", Phone.TYPE_MOBILE);
        Waits.receive(app, "9876543210", "old from Ann", 1000, true);
        Waits.receive(app, "9876543210", "new from Ann", 3000, true);
        Waits.receive(app, "9123456789", "hi from Bob", 2000, false);
        ActivityController<SmsInboxList> screen = Robolectric.buildActivity(SmsInboxList.class).setup();
        SmsInboxList inbox = screen.get();
        ListView list = inbox.findViewById(R.id.ListView455);
        // Three messages give two rows, because rows group messages by sender number.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ann", text(first, R.id.textView455));
        // A thread row shows its newest message, and its label stays empty when every message has
        // been read; the thread with an unread message gets "New! ".
        assertEquals("new from Ann", text(first, R.id.textView457));
        assertEquals("", text(first, R.id.TextView4558));
        View second = list.getAdapter().getView(1, null, list);
        // With no matching contact, the row shows the bare number.
        assertEquals("9123456789", text(second, R.id.textView455));
        assertEquals("New! ", text(second, R.id.TextView4558));

        second.performClick();
        Intent chat = shadowOf(inbox).getNextStartedActivity();
        assertEquals(SmsChatViewList.class.getName(), chat.getComponent().getClassName());
        // The opened chat receives the thread id and number joined by #.
        assertEquals("2#9123456789", chat.getDataString());

        // a message arriving in the store refreshes the list
        Waits.receive(app, "9000000001", "third thread", 4000, false);
        Waits.until(() -> list.getAdapter().getCount() == 3);
        // long press Delete removes Ann's whole thread (row 1 now); the loads wait until the store's change
        // notice has asked for its own reload too, and the list then holds each thread once
        CountDownLatch hold = new CountDownLatch(1);
        AtomicBoolean loaded = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> Waits.await(hold));
        inbox.onContextItemSelected(Waits.contextItem(1, 1));
        ShadowLooper.idleMainLooper();
        hold.countDown();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true));
        Waits.until(loaded::get);
        // Three threads minus the deleted one leave two rows, each thread once despite the two
        // reloads.
        assertEquals(2, list.getAdapter().getCount());
        try (Cursor left = app.getContentResolver().query(Uri.parse("content://sms"), null, "address=?",
                new String[] { "9876543210" }, null)) {
            assertEquals(0, left.getCount());
        }
        // closing the inbox releases its observer of the store
        screen.destroy();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
    }

    @Test
    public void inboxPagesThirtyThreadsAtATime() {
        // Builds 35 threads with distinct numbers 9000000010 to 9000000044 and rising timestamps.
        for (int i = 0; i < 35; i++) {
            Waits.receive(app, "90000000" + (10 + i), "m" + i, 1000 + i, true);
        }
        SmsInboxList inbox = Robolectric.buildActivity(SmsInboxList.class).setup().get();
        ListView list = inbox.findViewById(R.id.ListView455);
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
        // Reporting row 25 as first, with 5 visible out of 30, puts the list end in view, which
        // loads the next page: 30 rows become 35.
        inbox.onScroll(list, 25, 5, 30);
        Waits.until(() -> list.getAdapter().getCount() == 35);
    }

    @Test
    public void startArmsTheDailyUpdateAlarms() {
        Robolectric.buildActivity(SmsInboxList.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        // The expected count is the alarm hours not yet past. For example, at 12 o'clock the hours
        // 13, 15, 17 and 19 give 4 alarms, and an hour equal to the current one still counts.
        java.util.Calendar now = java.util.Calendar.getInstance();
        int expected = 0;
        for (int hour : new int[] { 3, 9, 11, 13, 15, 17, 19 }) {
            if (now.get(java.util.Calendar.HOUR_OF_DAY) <= hour) expected++;
        }
        final int want = expected;
        Waits.until(() -> shadowOf(alarms).getScheduledAlarms().size() == want);
    }

    @Test
    public void conversationShowsThreadMarksReadCountsAndSendsPaidSms() {
        Waits.receive(app, "9123456789", "first", 1000, false);
        Waits.receive(app, "9123456789", "second", 2000, false);
        prefs.edit().putInt("gatewayID", 8).commit();
        // Opens the conversation directly from thread data, without going through the inbox.
        SmsChatViewList chat = Robolectric.buildActivity(SmsChatViewList.class,
                new Intent().setData(Uri.parse("1#9123456789"))).setup().get();
        ListView list = chat.findViewById(R.id.ListView0971);
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("first", text(list.getAdapter().getView(0, null, list), R.id.TextViewMsg));
        // Opening the conversation marks its received messages read in the store.
        Waits.until(() -> unread() == 0);

        EditText input = chat.findViewById(R.id.EditText0972);
        input.setText("reply");
        // On gateway 8 the conversation counts against 160 characters.
        assertEquals("Chars: 5/160", ((TextView) chat.findViewById(R.id.textViewCounter)).getText().toString());
        chat.findViewById(R.id.button0973).performClick();
        // The sent reply is appended to the same list, giving three rows.
        Waits.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("reply", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(1, prefs.getInt("msgcount", 0));
    }

    @Test
    public void conversationSendsALongPaidTextInPartsAndReleasesWhatItHeldWhenClosed() {
        Set<Thread> earlier = Waits.threadsIn(SmsChatViewList.class);
        prefs.edit().putInt("gatewayID", 8).commit();
        ActivityController<SmsChatViewList> screen = Robolectric.buildActivity(SmsChatViewList.class,
                new Intent().setData(Uri.parse("1#9123456789"))).setup();
        EditText input = screen.get().findViewById(R.id.EditText0972);
        // 200 characters exceed one 160-character SMS, so the send goes out in two parts and still
        // counts as one message.
        input.setText(new String(new char[200]).replace('\0', 'a'));
        screen.get().findViewById(R.id.button0973).performClick();
        Waits.until(() -> prefs.getInt("msgcount", 0) == 1);
        assertEquals(2, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().size());
        input.setText("again");
        screen.get().findViewById(R.id.button0973).performClick();
        Waits.until(() -> prefs.getInt("msgcount", 0) == 2);
        // one pair of receivers serves every send; each send thread ends after its send
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).size());
        // Waits for the screen's send threads against the set recorded before the screen was
        // built.
        Waits.untilEnded(SmsChatViewList.class, earlier);
        screen.destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("SMS_DELIVERED")).size());
        // The content observer on the SMS store is unregistered on destroy as well.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
    }

    @Test
    public void conversationLoadsOnlyTheNewestMessagesUpToTheLimit() {
        for (int i = 1; i <= 3; i++) {
            Waits.receive(app, "9123456789", "m" + i, 1000 * i, true);
        }
        // The limit preference is stored as a string. With 2, only the two newest of the three
        // messages load, oldest first: m2, then m3.
        prefs.edit().putString("messageloadlimit", "2").commit();
        SmsChatViewList chat = Robolectric.buildActivity(SmsChatViewList.class,
                new Intent().setData(Uri.parse("1#9123456789"))).setup().get();
        ListView list = chat.findViewById(R.id.ListView0971);
        Waits.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("m2", text(list.getAdapter().getView(0, null, list), R.id.TextViewMsg));
        assertEquals("m3", text(list.getAdapter().getView(1, null, list), R.id.TextViewMsg));
    }

    @Test
    public void conversationRefusesAShortNumber() {
        SmsChatViewList chat = Robolectric.buildActivity(SmsChatViewList.class,
                new Intent().setData(Uri.parse("1#12345"))).setup().get();
        ((EditText) chat.findViewById(R.id.EditText0972)).setText("hi");
        // A five-digit number fails validation when sending.
        chat.findViewById(R.id.button0973).performClick();
        assertEquals("Invalid Mobile Number", ShadowToast.getTextOfLatestToast());
    }

    private int unread() {
        // Counts unread rows across the whole SMS store, not only this thread.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, "read=0", null, null)) {
            return c.getCount();
        }
    }
}
