package util.sms;

final class ShowCaptchaDialogTask implements Runnable {
    public final void run() {
        SmsUtils.currentDialog.show();
    }
}
