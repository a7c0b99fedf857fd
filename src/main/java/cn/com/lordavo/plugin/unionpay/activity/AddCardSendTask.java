/*
 * Worker that posts the request built by CardImageRequestBuilder and reports the outcome to the
 * add-card activity's handler as a Message. The raw response travels in a Bundle under
 * "handle_send_data", and the three widgets travel in an AddCardViewHolder in obj, so the handler
 * can update the same image row that started the request.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.com.lordavo.plugin.unionpay.xml.CardImageRequestBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class AddCardSendTask
  implements Runnable
{
  final AddCardInfoActivity activity;
  private final Button imageButton;
  private final ProgressBar progressBar;
  private final Button refreshButton;

  AddCardSendTask(AddCardInfoActivity activity, Button imageButton, ProgressBar progressBar, Button refreshButton)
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
      AddCardInfoActivity context = this.activity;
      String response = HttpClientUtil.post(request);
      Message message = new Message();
      Bundle bundle = new Bundle();
      bundle.putString("handle_send_data", response);
      message.setData(bundle);
      // Built before the response is classified, so every normal outcome carries the widgets back.
      AddCardViewHolder holder = new AddCardViewHolder(this.activity);
      holder.imageButton = this.imageButton;
      holder.progressBar = this.progressBar;
      holder.refreshButton = this.refreshButton;
      message.obj = holder;
      // The error, timeout and no-network sentinels become 11, 13 and 12, each with arg1 1102; any
      // other text is treated as data and sent as 1010.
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
      else
      {
        message.what = 1010;
        this.activity.handler.sendMessage(message);
      }
    }
    catch (Exception exception)
    {
      // No holder and no arg1 here, so the handler gets a bare 11 with arg1 0.
      this.activity.handler.sendEmptyMessage(11);
    }
  }
}
