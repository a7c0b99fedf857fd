/*
 * Posts the SMS-code request and reports to ResetPwUserHandler, whose what 0 branch decodes the
 * result and starts the button countdown. Failures carry arg1 0, so the handler re-enables the SMS
 * button instead of closing a dialog.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

/**
 * Worker for the SMS code request; the account goes to MobileMacXmlBuilder with type "6".
 */
final class ResetPwUserRequest
  implements Runnable
{
  final ResetPwUserActivity activity;
  private final String account;

  ResetPwUserRequest(ResetPwUserActivity activity, String account)
  {
    this.activity = activity;
    this.account = account;
  }

  public final void run()
  {
    String request = MobileMacXmlBuilder.build(this.account, "6");
    // "creatxml_false" from the builder becomes 14, and nothing is sent over the network.
    if (request.equals("creatxml_false"))
    {
      this.activity.handler.sendEmptyMessage(14);
    }
    else
    {
      String response = "";
      try
      {
        ResetPwUserActivity context = this.activity;
        response = HttpClientUtil.post(request);
      }
      catch (Exception exception)
      {
        // sendEmptyMessage leaves arg1 at 0, so this exception also takes the SMS-button recovery
        // path of 11.
        this.activity.handler.sendEmptyMessage(11);
        return;
      }
      Message message = new Message();
      if ("http_resp_error".equals(response))
      {
        message.what = 11;
        message.arg1 = 0;
        this.activity.handler.sendMessage(message);
      }
      else if ("http_resp_nonet".equals(response))
      {
        message.what = 12;
        message.arg1 = 0;
        this.activity.handler.sendMessage(message);
      }
      else if ("http_resp_timeout".equals(response))
      {
        message.what = 13;
        message.arg1 = 0;
        this.activity.handler.sendMessage(message);
      }
      else if ("HTTPSTATE_SESSION_TIMEOUT".equals(response))
      {
        // The session timeout is checked after the three error sentinels and sent as 16, which
        // shows the session-timeout dialog.
        this.activity.handler.sendEmptyMessage(16);
      }
      else
      {
        message.what = 0;
        message.obj = response;
        this.activity.handler.sendMessage(message);
      }
    }
  }
}
