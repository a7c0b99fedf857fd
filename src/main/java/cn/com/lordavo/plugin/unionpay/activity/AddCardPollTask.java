/*
 * Background loop for the add-card screen: while the activity's running flag stays true, it posts
 * message 100 and calls pollAddCardStatus whenever both isTimedOut and clearPending hold.
 */
package cn.com.lordavo.plugin.unionpay.activity;

final class AddCardPollTask
  implements Runnable
{
  final AddCardInfoActivity activity;

  AddCardPollTask(AddCardInfoActivity activity)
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
        AddCardInfoActivity.pollAddCardStatus(this.activity);
      }
    }
  }
}
