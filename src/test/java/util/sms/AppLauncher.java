package util.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import util.sms.standin.GatewayServer;

/**
 * Starts the app under Robolectric, its host here: the launcher activity, or the one named by
 * -Dactivity, prints what the screen shows and saves it as target/screen.png. The phone's
 * stand-ins and the stand-in gateway server run with it, with the -Daccounts given
 * ("host:user:pass,...").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        PhoneStandIns.install();
        GatewayServer server = GatewayServer.start();
        // Each comma-separated entry must split into exactly three colon parts, read as host, user
        // and password. For example "a:b:c" adds an account, while "a:b" or an empty property is
        // skipped.
        for (String account : System.getProperty("accounts", "").split(",")) {
            if (account.split(":").length == 3) {
                server.addAccount(account.split(":")[0], account.split(":")[1], account.split(":")[2]);
            }
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(System.getProperty("activity", FreeSMSIndiaActivity.class.getName()))
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        // Runs work posted to the main looper during setup so that it takes effect before the
        // screen is read and drawn.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getTitle() + " (" + type.getSimpleName() + ")");
        print(screen, "  ");
        // The latest dialog is fetched so that one shown during setup can be printed and layered
        // over the screen image.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("== dialog over it");
            print(top, "  ");
            // Centres the dialog's window on the screen bitmap. For example, a 1080-pixel-wide
            // screen and an 800-pixel-wide dialog shift it 140 pixels to the right.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
    }

    /**
     * A hidden or gone view ends the walk, so none of its children are printed. A spinner with a
     * selection prints its choice and number of choices. Any other TextView prints its text, or
     * its hint in parentheses when the text is empty, with line breaks shown as " / ".
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            System.out.println(indent + "[" + ((Spinner) view).getSelectedItem() + " v] ("
                    + ((Spinner) view).getCount() + " choices)");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace("\n", " / "));
        }
        // Children keep the parent's indent, so the output is a flat list in drawing order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
