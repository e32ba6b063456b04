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

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import org.robolectric.shadows.ShadowLooper;

/** Test helpers: waiting on the app's worker threads, long-press menu items, the phone's SMS store, row texts, the compose screen. */
final class Waits {
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the latch, as a job that holds a worker thread. */
    static void await(java.util.concurrent.CountDownLatch latch) {
        try {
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
        context.getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    /** The long-press menu item with this id, chosen on the list row at this position. */
    static MenuItem contextItem(int id, int position) {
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

    /** Whether a thread is still in the run method of this class, such as a screen's send thread. */
    static boolean running(Class<?> type) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(type.getName()) && frame.getMethodName().equals("run")) return true;
            }
        }
        return false;
    }

    /** The text of the view with this id in a list row. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
