/*
 * Worker that builds the user XML from the user name, phone, code and validation code, posts it,
 * and reports to the reset-password handler, using what 1 on success.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.ChangePwXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class ResetPwSmsRequest
  implements Runnable
{
  final ResetPwUserActivity activity;
  private final String userName;
  private final String phone;
  private final String code;
  private final String validateCode;

  ResetPwSmsRequest(ResetPwUserActivity activity, String userName, String phone, String code, String validateCode)
  {
    this.activity = activity;
    this.userName = userName;
    this.phone = phone;
    this.code = code;
    this.validateCode = validateCode;
  }

  public final void run()
  {
    String request = ChangePwXmlBuilder.buildUserXml(this.userName, this.phone, this.code, this.validateCode);
    // The builder's failure string "creatxml_false" becomes 14, which dismisses the progress
    // dialog and shows the HTTP error text.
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
        // arg1 1 keeps this request apart from the SMS-button path (arg1 0) and the image-row path
        // (arg1 1102). The handler therefore closes the progress dialog and shows an error.
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(11, 1, 0));
        return;
      }
      Message message = new Message();
      if ("http_resp_error".equals(response))
      {
        message.what = 11;
        message.arg1 = 1;
        this.activity.handler.sendMessage(message);
      }
      else if ("http_resp_nonet".equals(response))
      {
        message.what = 12;
        message.arg1 = 1;
        this.activity.handler.sendMessage(message);
      }
      else if ("http_resp_timeout".equals(response))
      {
        message.what = 13;
        message.arg1 = 1;
        this.activity.handler.sendMessage(message);
      }
      else
      {
        // Any other response is passed as what 1, where SecureQuestionDecoder parses it.
        message.what = 1;
        message.obj = response;
        this.activity.handler.sendMessage(message);
      }
    }
  }
}
