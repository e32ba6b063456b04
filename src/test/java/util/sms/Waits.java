/*
 * Helpers shared by the screen tests. until and untilEnded poll while idling the main looper, so
 * that callbacks posted by the app's worker threads get delivered. threadsIn finds live threads by
 * scanning every thread's stack for a frame in the given class's run method, and untilEnded
 * compares that set with one taken before the action. The remaining helpers build inputs: SMS rows
 * inserted through the content resolver, context-menu items that carry a list position, and a
 * compose screen with its fields filled.
 */
package util.sms;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import org.robolectric.shadows.ShadowLooper;

/** Test helpers: waiting on the app's worker threads, long-press menu items, the phone's SMS store, row texts, the compose screen. */
final class Waits {
    /**
     * Polls at most 1000 times with a 10 ms sleep, roughly ten seconds, and idles the main looper
     * before each sleep; the final idle and check turn a timeout into an assertion failure.
     */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails instead of going on
                // with the condition unmet.
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the latch, as a job that holds a worker thread. */
    static void await(CountDownLatch latch) {
        try {
            // Waits with no timeout; a latch that is never counted down blocks the test.
            latch.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A received message (type 1) in the phone's SMS store. */
    static void receive(Context context, String address, String body, long date, boolean read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("read", read ? 1 : 0);
        values.put("type", 1);
        // The "sms" authority must have been registered, as PhoneStandIns.install does, before
        // this insert.
        context.getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    /** The long-press menu item with this id, chosen on the list row at this position. */
    static MenuItem contextItem(int id, int position) {
        // Overrides getMenuInfo so that onContextItemSelected reads the row position as if that
        // row had been long-pressed; the view is null and the id equals the position.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    /** The compose screen, with the numbers and the text typed in. */
    static SendMessage compose(String numbers, String text) {
        SendMessage activity = Robolectric.buildActivity(SendMessage.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText3)).setText(numbers);
        ((EditText) activity.findViewById(R.id.editText4)).setText(text);
        return activity;
    }

    /** The threads in the run method of this class, such as a screen's send threads. */
    static Set<Thread> threadsIn(Class<?> type) {
        Set<Thread> threads = new HashSet<>();
        // getAllStackTraces snapshots every live thread; only a frame whose class name equals the
        // type's name exactly counts, so a run in a nested or anonymous class does not match.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(type.getName()) && frame.getMethodName().equals("run")) threads.add(thread);
            }
        });
        return threads;
    }

    /**
     * Waits until the threads in the run method of this class are only the earlier ones; the main
     * looper's clock moves on meanwhile, so that what is posted for later runs.
     */
    static void untilEnded(Class<?> type, Set<Thread> earlier) {
        until(() -> {
            // Each poll moves the main looper's clock forward by QuitLooperTask.DELAY
            // milliseconds, so messages posted with that delay come due.
            ShadowLooper.idleMainLooper(QuitLooperTask.DELAY, TimeUnit.MILLISECONDS);
            // Done once every thread still in run was already there before.
            return earlier.containsAll(threadsIn(type));
        });
    }

    /** The text of the view with this id in a list row. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
