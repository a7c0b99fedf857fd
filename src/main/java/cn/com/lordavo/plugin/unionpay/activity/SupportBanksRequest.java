/*
 * Worker that builds the bank-list request for the activity's requestType, posts it, and sends
 * SupportBanksHandler one message that describes the result.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class SupportBanksRequest
  implements Runnable
{
  final SupportBanksActivity activity;

  SupportBanksRequest(SupportBanksActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    String request = BankListRequest.build(this.activity.requestType);
    // "creatxml_false" means the builder failed; 14 shows the HTTP error text, and nothing is
    // posted.
    if (request.equals("creatxml_false"))
    {
      this.activity.handler.sendEmptyMessage(14);
    }
    else
    {
      String response = "";
      try
      {
        SupportBanksActivity context = this.activity;
        response = HttpClientUtil.post(request);
      }
      catch (Exception exception)
      {
        // An exception during the post is reported the same way as an HTTP error.
        this.activity.handler.sendEmptyMessage(11);
        return;
      }
      // The sentinels map to 11, 12, 13 and 16. Other text goes as what 0, with the body in obj
      // for BankListDecoder.
      if ("http_resp_error".equals(response))
        this.activity.handler.sendEmptyMessage(11);
      else if ("http_resp_nonet".equals(response))
        this.activity.handler.sendEmptyMessage(12);
      else if ("http_resp_timeout".equals(response))
        this.activity.handler.sendEmptyMessage(13);
      else if ("HTTPSTATE_SESSION_TIMEOUT".equals(response))
      {
        this.activity.handler.sendEmptyMessage(16);
      }
      else
      {
        Message message = new Message();
        message.what = 0;
        message.obj = response;
        this.activity.handler.sendMessage(message);
      }
    }
  }
}
