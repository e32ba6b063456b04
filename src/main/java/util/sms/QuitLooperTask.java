package util.sms;

import android.os.Looper;

/**
 * Ends a send thread's Looper. Posted to the screen's handler after the send, so the work that
 * the screen still hands to the send thread's dialogs (such as a dismiss) runs first.
 */
public final class QuitLooperTask implements Runnable {
    private final Looper looper;

    public QuitLooperTask(Looper looper) {
        this.looper = looper;
    }

    public final void run() {
        looper.quitSafely();
    }
}
