/*
 * Fetches a fresh captcha on a background thread. It asks the reload endpoint for a new challenge
 * and stores it in SmsSender.captchaChallenge. It then downloads the image for that challenge and
 * posts it to the dialog's image view.
 */
package util.sms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import util.sms.io.ForcedSkipInputStream;

final class CaptchaReloadListener implements View.OnClickListener, Runnable {
    final CaptchaDialogBuilder captchaTask;
    private final HttpClient httpClient;
    private final HttpContext httpContext;

    CaptchaReloadListener(CaptchaDialogBuilder captchaTask, HttpClient httpClient, HttpContext httpContext) {
        this.captchaTask = captchaTask;
        this.httpClient = httpClient;
        this.httpContext = httpContext;
    }

    @Override
    public final void onClick(View v) {
        // The captcha service is asked off the UI thread; the new image is set on the view's thread.
        new Thread(this).start();
    }

    public final void run() {
        // Stays empty if the request fails, so the pattern below finds nothing and the dialog
        // keeps its old image.
        String responseString = "";
        org.apache.http.HttpResponse response;
        URL captchaUrl;
        try {
            HttpGet httpget = new HttpGet("http://www.google.com/recaptcha/api/reload?c=" + SmsSender.captchaChallenge + "&k=YOUR_RECAPTCHA_SITE_KEY&reason=r&type=image&lang=en");
            response = httpClient.execute(httpget, httpContext);
            responseString = EntityUtils.toString(response.getEntity());
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Group 1 captures the quoted token after finish_reload(. The greedy .* reaches to the
        // last ', on that line.
        Pattern pattern = Pattern.compile("Recaptcha.finish_reload\\('(.*)',", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(responseString);
        while (matcher.find()) {
            // Each match overwrites the shared challenge before its image is fetched, so the
            // stored challenge and the shown image stay paired.
            SmsSender.captchaChallenge = matcher.group(1);
            try {
                captchaUrl = new URL("http://www.google.com/recaptcha/api/image?c=" + SmsSender.captchaChallenge);
                InputStream captchaStream = (InputStream) captchaUrl.getContent();
                // The stream is wrapped in ForcedSkipInputStream before decoding. decodeStream
                // returns null for data it cannot decode.
                Bitmap bitmap = BitmapFactory.decodeStream(new ForcedSkipInputStream(captchaStream));
                captchaStream.close();
                // The view is found by the id 111 set in CaptchaDialogBuilder. The update is
                // posted because this method runs on the worker started in onClick, and views may
                // only be changed on the UI thread.
                ImageView captchaImage = (ImageView) SmsSender.currentDialog.findViewById(111);
                captchaImage.post(new SetCaptchaImageTask(captchaImage, bitmap));
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
