/*
 * Runnable that dismisses the send screen's progressDialog, read when the task runs rather than
 * when it is built.
 */
package util.sms;

final class DismissSendDialogTask implements Runnable {
    final SendMessage sendMessage;

    DismissSendDialogTask(SendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public final void run(){
        sendMessage.progressDialog.dismiss();
    }
}
