package util.sms;

import android.content.Context;
import android.widget.Toast;

final class DownloadStartToast implements Runnable {
    private final Context context;

    DownloadStartToast(Context context) {
        this.context = context;
    }

    public final void run() {
        Toast.makeText(context, "Downloading new data", Toast.LENGTH_LONG).show();
    }
}
