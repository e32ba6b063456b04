package util.sms.scheduler;

import android.view.View;

// Opens the scheduler dialog with id 2
 final class ShowSecondDialogClickListener implements View.OnClickListener
{
  final SmsScheduler scheduler;
  
  ShowSecondDialogClickListener(SmsScheduler paramSmsScheduler)
  {
    this.scheduler = paramSmsScheduler;
  }

  public final void onClick(View paramView)
  {
    // Activity.showDialog builds the dialog for id 2 once and reuses it on later clicks.
    this.scheduler.showDialog(2);
  }
}
