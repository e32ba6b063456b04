/*
 * Click handler that asks the SmsScheduler to show the dialog registered under id 1, and keeps no
 * other state.
 */
package util.sms.scheduler;

import android.view.View;

// Opens the scheduler dialog with id 1
 final class ShowFirstDialogClickListener implements View.OnClickListener
{
  final SmsScheduler scheduler;
  
  ShowFirstDialogClickListener(SmsScheduler scheduler)
  {
    this.scheduler = scheduler;
  }

  public final void onClick(View view)
  {
    this.scheduler.showDialog(1);
  }
}
