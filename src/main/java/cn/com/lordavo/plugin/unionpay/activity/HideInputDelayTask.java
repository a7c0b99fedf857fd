/*
 * Waits 100 ms, then posts message 1000, the code ResetPwUserHandler handles by hiding the soft
 * keyboard for the form fields.
 */
package cn.com.lordavo.plugin.unionpay.activity;

final class HideInputDelayTask
  implements Runnable
{
  final ResetPwUserActivity activity;

  HideInputDelayTask(ResetPwUserActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    try
    {
      Thread.sleep(100L);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    this.activity.handler.sendEmptyMessage(1000);
  }
}
