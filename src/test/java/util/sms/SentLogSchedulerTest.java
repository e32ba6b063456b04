/*
 * Exercises the sent-message log and the scheduler. Messages written with MessageStore are read
 * back through MessageSentList. A schedule made in SmsScheduler arms an alarm whose saved intent
 * goes to SchedulerAlarmReceiver, which starts SchedulerService, which then sends through
 * SmsManager and raises msgcount. SchedulerBootReceiver arms alarms again from SchedulerStore
 * rows. The tests drive each step by hand, in that order, because the shadowed alarm manager and
 * the started-service list only record what they are given.
 */
package util.sms;

import static org.junit.Assert.assertEquals;
import static util.sms.Waits.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import util.db.MessageStore;
import util.db.SchedulerStore;
import util.sms.scheduler.SchedulerBootReceiver;
import util.sms.scheduler.SchedulerService;
import util.sms.scheduler.ScheduledSMSList;
import util.sms.scheduler.SmsScheduler;

@RunWith(RobolectricTestRunner.class)
public class SentLogSchedulerTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PhoneStandIns.install();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void sentLogListsNewestFirstForwardsDeletesAndClears() {
        // Writes straight into the app's database; the first argument may carry a <name> tag,
        // while the second holds the bare number.
        MessageStore store = new MessageStore(app);
        store.insertMessage("<Ann>9876543210", "9876543210", "first", "01/12/2026 10:00");
        store.insertMessage("9123456789", "9123456789", "second", "02/12/2026 11:30");
        MessageSentList sent = Robolectric.buildActivity(MessageSentList.class).setup().get();
        ListView list = sent.findViewById(R.id.ListView0222);
        // Row 0 must be the message with the later time, so the list is sorted newest first.
        View top = list.getAdapter().getView(0, null, list);
        assertEquals("02/12/2026 11:30", text(top, R.id.textView101));
        assertEquals("9123456789", text(top, R.id.textView102));
        assertEquals("second", text(top, R.id.textView103));

        // Context item 2 on row 0 deletes that row from the store and from the adapter.
        sent.onContextItemSelected(Waits.contextItem(2, 0));
        assertEquals(1, store.listMessages().size());
        assertEquals(1, list.getAdapter().getCount());

        // Context item 1 on the remaining row forwards it: the screen sets a result intent that
        // carries the text in "msg".
        sent.onContextItemSelected(Waits.contextItem(1, 0));
        assertEquals("first", shadowOf(sent).getResultIntent().getStringExtra("msg"));

        MessageSentList again = Robolectric.buildActivity(MessageSentList.class).setup().get();
        // On a fresh screen, options item item111 clears the whole store.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.item111));
        assertEquals(0, store.listMessages().size());
    }

    @Test
    public void scheduleArmsAnAlarmThatSendsThroughTheStoredGatewayAndBootRearms() {
        // Gateway 8 with an empty user and password; the recipient list mixes a tagged number and
        // a plain one.
        Intent extras = new Intent().putExtra("user", "").putExtra("pass", "")
                .putExtra("mobnos", "<Ann>9876543210,9123456789").putExtra("msg", "wake up").putExtra("gatewayID", 8);
        SmsScheduler scheduler = Robolectric.buildActivity(SmsScheduler.class, extras).setup().get();
        // button1 opens a date picker, and after a date is picked its label shows that date.
        scheduler.findViewById(R.id.button1).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar next = java.util.Calendar.getInstance();
        next.add(java.util.Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is picked so that the alarm time lies in the future whatever the clock reads.
        date.updateDate(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH), next.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Calendar months count from 0, hence the +1, so the sixth month shows as 6; the label is
        // day-month-year with no zero padding.
        assertEquals(next.get(java.util.Calendar.DAY_OF_MONTH) + "-" + (next.get(java.util.Calendar.MONTH) + 1) + "-"
                + next.get(java.util.Calendar.YEAR), ((TextView) scheduler.findViewById(R.id.button1)).getText().toString());
        // btnSchedule stores the row and arms the alarm.
        scheduler.findViewById(R.id.btnSchedule).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm in the list, so the later cancel has something
        // to remove.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // the alarm fires: its receiver starts the service with the row id
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Calling onReceive with the pending intent's saved intent plays the alarm firing.
        new util.sms.scheduler.SchedulerAlarmReceiver().onReceive(app, fired);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SchedulerService.class.getName(), service.getComponent().getClassName());
        // onHandleIntent runs on the test thread, so the send has happened before the next
        // assertion.
        Robolectric.buildIntentService(SchedulerService.class, service).create().get().onHandleIntent(service);
        assertEquals("wake up", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // The count rises by one per recipient: one tagged number plus one plain number gives 2.
        assertEquals(2, prefs.getInt("msgcount", 0));

        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        assertEquals(0, alarms.getScheduledAlarms().size());
        new SchedulerBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver arms again at the stored time, which matches the first alarm to the
        // millisecond.
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime == alarm.triggerAtTime));
    }

    @Test
    public void scheduledListShowsRowsAndDeleteCancelsTheAlarm() {
        SchedulerStore store = new SchedulerStore(app);
        // One hour ahead (3600000 ms), so both rows lie in the future when the boot receiver runs.
        long when = System.currentTimeMillis() + 3600000;
        store.insertScheduled(when, "one", "u", "p", "9876543210", 8);
        store.insertScheduled(when + 1000, "two", "u", "p", "9123456789", 8);
        new SchedulerBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // armed counts the alarms present after the boot receiver runs; the later checks count
        // down from it.
        int armed = alarms.getScheduledAlarms().size();

        SendMessage compose = Robolectric.buildActivity(SendMessage.class).setup().get();
        // Options item item28 on the compose screen opens the scheduled list for a result.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.item28));
        Intent opened = shadowOf(compose).getNextStartedActivityForResult().intent;
        ScheduledSMSList list = Robolectric.buildActivity(ScheduledSMSList.class, opened).setup().get();
        ListView view = list.findViewById(R.id.ListView02290);
        assertEquals(2, view.getAdapter().getCount());
        assertEquals("one", text(view.getAdapter().getView(0, null, view), R.id.textViewMessageScheduled));
        // Context item 2 on row 0 deletes the row and cancels its alarm, leaving one row and one
        // fewer alarm.
        list.onContextItemSelected(Waits.contextItem(2, 0));
        assertEquals(1, view.getAdapter().getCount());
        assertEquals(armed - 1, alarms.getScheduledAlarms().size());
        list.onContextItemSelected(Waits.contextItem(1, 0));
        // Handing the list's result back to the compose screen fills its message field with the
        // chosen row's text.
        shadowOf(compose).receiveResult(opened, android.app.Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("two", text(compose.getWindow().getDecorView(), R.id.editText4));
        // item111 clears the remaining row and cancels its alarm.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.item111));
        assertEquals(0, view.getAdapter().getCount());
        assertEquals(armed - 2, alarms.getScheduledAlarms().size());
    }
}
