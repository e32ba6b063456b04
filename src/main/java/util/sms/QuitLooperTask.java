/*
 * A Runnable that quits the given Looper when run, so the thread looping on it returns from
 * Looper.loop.
 */
package util.sms;

import android.os.Looper;

/**
 * Ends a send thread's Looper. Posted to the screen's handler DELAY after the send, so the work
 * that the screen still hands to the send thread's dialogs (such as a dismiss) runs first.
 */
public final class QuitLooperTask implements Runnable {
    /**
     * How long a send thread's Looper stays after its send, in milliseconds: more than a long
     * toast's 3.5 s, so a toast that the thread has shown is shown and hidden through it first.
     */
    public static final long DELAY = 5000;

    private final Looper looper;

    public QuitLooperTask(Looper looper) {
        this.looper = looper;
    }

    public final void run() {
        // Messages still queued on the looper are discarded rather than run, which is why the task
        // waits DELAY.
        looper.quit();
    }
}
