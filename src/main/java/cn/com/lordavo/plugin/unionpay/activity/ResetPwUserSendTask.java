/*
 * Posts the request from CardImageRequestBuilder for the reset-password screen and reports to
 * ResetPwUserHandler. The response goes in a Bundle under "handle_send_data", and the row's
 * widgets go in a ResetPwViewHolder in obj. Success is 1010, which handleSendData consumes.
 * Failures are 11 to 13 with arg1 1102, so the handler restores the image row.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.com.lordavo.plugin.unionpay.xml.CardImageRequestBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class ResetPwUserSendTask
  implements Runnable
{
  final ResetPwUserActivity activity;
  private final Button imageButton;
  private final ProgressBar progressBar;
  private final Button refreshButton;

  ResetPwUserSendTask(ResetPwUserActivity activity, Button imageButton, ProgressBar progressBar, Button refreshButton)
  {
    this.activity = activity;
    this.imageButton = imageButton;
    this.progressBar = progressBar;
    this.refreshButton = refreshButton;
  }

  public final void run()
  {
    try
    {
      String request = CardImageRequestBuilder.build();
      ResetPwUserActivity context = this.activity;
      String response = HttpClientUtil.post(request);
      Message message = new Message();
      Bundle bundle = new Bundle();
      bundle.putString("handle_send_data", response);
      message.setData(bundle);
      // The holder is built once, so every outcome below returns the same widgets.
      ResetPwViewHolder holder = new ResetPwViewHolder(this.activity);
      holder.imageButton = this.imageButton;
      holder.progressBar = this.progressBar;
      holder.refreshButton = this.refreshButton;
      message.obj = holder;
      // The error, timeout and no-network sentinels become 11, 13 and 12 with arg1 1102, the value
      // ResetPwUserHandler routes to restoreViewHolder.
      if ("http_resp_error".equals(response))
      {
        message.what = 11;
        message.arg1 = 1102;
        this.activity.handler.sendMessage(message);
      }
      else if ("http_resp_timeout".equals(response))
      {
        message.what = 13;
        message.arg1 = 1102;
        this.activity.handler.sendMessage(message);
      }
      else if ("http_resp_nonet".equals(response))
      {
        message.what = 12;
        message.arg1 = 1102;
        this.activity.handler.sendMessage(message);
      }
      else if ("HTTPSTATE_SESSION_TIMEOUT".equals(response))
      {
        // A session timeout sends a bare 16 without the holder, and the handler shows the
        // session-timeout dialog.
        this.activity.handler.sendEmptyMessage(16);
      }
      else
      {
        // Any other text is image data for handleSendData, sent via 1010.
        message.what = 1010;
        this.activity.handler.sendMessage(message);
      }
    }
    catch (Exception exception)
    {
      // Any exception, including one from the post, sends 11 with the holder so the row is restored.
      Message message = new Message();
      // A fresh holder is needed because the one built in the try block is out of scope here.
      ResetPwViewHolder holder = new ResetPwViewHolder(this.activity);
      holder.imageButton = this.imageButton;
      holder.progressBar = this.progressBar;
      holder.refreshButton = this.refreshButton;
      message.obj = holder;
      message.what = 11;
      message.arg1 = 1102;
      this.activity.handler.sendMessage(message);
    }
  }
}
