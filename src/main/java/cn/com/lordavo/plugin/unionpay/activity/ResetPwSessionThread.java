/*
 * Thread that downloads the validation-code image named by a CardImageResponse into the activity's
 * codeImageData. It then posts 1013 with the view holder; that is the code ResetPwUserHandler uses
 * to restore that row.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.entity.CardImageResponse;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class ResetPwSessionThread extends Thread
{
  final ResetPwUserActivity activity;
  private final CardImageResponse response;
  private final ResetPwViewHolder holder;

  ResetPwSessionThread(ResetPwUserActivity activity, CardImageResponse response, ResetPwViewHolder holder)
  {
    this.activity = activity;
    this.response = response;
    this.holder = holder;
  }

  public final void run()
  {
    try
    {
      this.activity.codeImageData = HttpClientUtil.loadBitmap(this.response.getValidateCodeUrl());
      Message message = new Message();
      message.what = 1013;
      message.obj = this.holder;
      this.activity.handler.sendMessage(message);
    }
    catch (Exception exception)
    {
      // On failure the trace is printed and no message is posted, so the handler is never told.
      exception.printStackTrace();
    }
  }
}
