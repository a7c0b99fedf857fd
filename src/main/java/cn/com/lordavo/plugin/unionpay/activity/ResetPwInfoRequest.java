/*
 * Worker that builds the reset-info XML from the activity's userName, its first params entry and
 * the new password. It posts that XML and turns the result into exactly one handler message.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.ChangePwXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class ResetPwInfoRequest
  implements Runnable
{
  final ResetPwInfoActivity activity;
  private final String password;

  ResetPwInfoRequest(ResetPwInfoActivity activity, String password)
  {
    this.activity = activity;
    this.password = password;
  }

  public final void run()
  {
    String request = ChangePwXmlBuilder.buildInfoXml(this.activity.userName, this.activity.params[0], this.password);
    // The builder signals failure with the string "creatxml_false"; that becomes 14, and nothing
    // is sent over the network.
    if (request.equals("creatxml_false"))
    {
      this.activity.handler.sendEmptyMessage(14);
    }
    else
    {
      String response = "";
      try
      {
        ResetPwInfoActivity context = this.activity;
        response = HttpClientUtil.post(request);
      }
      catch (Exception exception)
      {
        this.activity.handler.sendEmptyMessage(11);
        return;
      }
      // Sentinel strings map to 11 for an error, 12 for no network, 13 for a timeout and 16 for a
      // session timeout. Any other text is passed as what 0, with the response in obj.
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
