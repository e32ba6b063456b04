/*
 * Runnable that shows the shared SmsSender.currentDialog when run.
 */
package util.sms;

final class ShowCaptchaDialogTask implements Runnable {
    public final void run() {
        SmsSender.currentDialog.show();
    }
}
