/*
 * Background loop for the reset-info screen: while running stays true, it posts message 100 and
 * calls pollInfoStatus whenever both isTimedOut and clearPending hold.
 */
package cn.com.lordavo.plugin.unionpay.activity;

final class ResetPwInfoPollTask
  implements Runnable
{
  final ResetPwInfoActivity activity;

  ResetPwInfoPollTask(ResetPwInfoActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    while (this.activity.running)
    {
      if ((this.activity.isTimedOut()) && (this.activity.clearPending))
      {
        this.activity.handler.sendEmptyMessage(100);
        ResetPwInfoActivity.pollInfoStatus(this.activity);
      }
    }
  }
}
