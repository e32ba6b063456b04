/*
 * Click handler that asks the SmsScheduler to show the dialog registered under id 2, and keeps no
 * state besides that reference.
 */
package util.sms.scheduler;

import android.view.View;

// Opens the scheduler dialog with id 2
 final class ShowSecondDialogClickListener implements View.OnClickListener
{
  final SmsScheduler scheduler;
  
  ShowSecondDialogClickListener(SmsScheduler scheduler)
  {
    this.scheduler = scheduler;
  }

  public final void onClick(View view)
  {
    this.scheduler.showDialog(2);
  }
}
