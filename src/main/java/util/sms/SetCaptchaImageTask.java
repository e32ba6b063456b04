/*
 * A Runnable that, when run, shows the bitmap in the image view; it must run on the thread that
 * owns the view, as Android requires for view changes.
 */
package util.sms;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class SetCaptchaImageTask implements Runnable {
    private final ImageView image;
    private final Bitmap bitmap;

    SetCaptchaImageTask(ImageView image, Bitmap bitmap) {
        this.image = image;
        this.bitmap = bitmap;
    }

    public final void run() {
        image.setImageBitmap(bitmap);
    }
}
