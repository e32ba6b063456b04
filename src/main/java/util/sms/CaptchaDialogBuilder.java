/*
 * Turns the shared SmsSender.currentDialog into a captcha prompt. It loads the progress layout,
 * removes its bar, and adds the captcha image, an answer box and a row of Reload and OK buttons.
 * The reload listener finds the image view by its id and puts a new image into it. The submit
 * listener reads the answer box and hands the answer to SmsSender.submitCaptcha. The dialog is
 * static and shared, so this must run before either button can be clicked.
 */
package util.sms;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import org.apache.http.client.HttpClient;
import org.apache.http.protocol.HttpContext;

final class CaptchaDialogBuilder implements Runnable{
    private final HttpClient httpClient;
    private final HttpContext httpContext;
    private final Bitmap captchaImage;
    private final Context context;
    private final Handler handler;

    CaptchaDialogBuilder(Handler handler, Context context, Bitmap captchaImage, HttpClient httpClient, HttpContext httpContext) {
        this.handler = handler;
        this.context = context;
        this.captchaImage = captchaImage;
        this.httpClient = httpClient;
        this.httpContext = httpContext;
    }

    public final void run() {
        // The layout must be set first, because the findViewById calls below search this new
        // content.
        SmsSender.currentDialog.setContentView(R.layout.custom_progress_bar_freesms8);
        SmsSender.postDialogMessage(handler, SmsSender.currentDialog, "Solve Captcha");
        SmsSender.currentDialog.setTitle("Captcha");
        LinearLayout layout = (LinearLayout) SmsSender.currentDialog.findViewById(R.id.LinearLayoutCustomProgress);
        ProgressBar progress = (ProgressBar) SmsSender.currentDialog.findViewById(R.id.progressbar_Horizontal);
        layout.removeView(progress);
        ImageView image = new ImageView(context);
        image.setImageBitmap(captchaImage);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // CaptchaReloadListener looks the image up by this fixed id 111, so both places must use
        // the same value.
        image.setId(111);
        layout.addView(image);
        EditText text = new EditText(context);
        layout.addView(text);
        Button submitButton=new Button(context);
        submitButton.setText("OK");
        submitButton.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons carry weight 1 against a sum of 2, so they share the row's spare width
        // equally.
        layout2.setWeightSum(2);
        Button reloadButton = new Button(context);
        reloadButton.setText("Reload");
        reloadButton.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
        layout2.addView(reloadButton);
        layout2.addView(submitButton);
        layout.addView(layout2);
        // Reload gets the same HttpClient and HttpContext as the caller, so its requests run with
        // whatever state that context holds.
        reloadButton.setOnClickListener(new CaptchaReloadListener(this, httpClient, httpContext));
        submitButton.setOnClickListener(new CaptchaSubmitListener(this, text, submitButton, handler));
    }
}
