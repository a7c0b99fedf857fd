/*
 * Background job for the change-password screen that builds a request XML from the logged-in
 * user's name with type "7", posts it, and reports the outcome to the activity's handler as a
 * message code. A failed build posts 14, and an exception or the error marker posts 11. No network
 * posts 12, a timeout 13 and an expired session 16. Any other reply goes out as what 0 with the
 * body attached, for ChangePwHandler to decode.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class ChangePwFetchTask
	implements Runnable
{

	ChangePwFetchTask(ChangePwActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		String s = "";
		String xml = MobileMacXmlBuilder.build(Configure.loginUserEntity.getUserName(), "7");
		if (xml.equals("creatxml_false"))
			activity.handler.sendEmptyMessage(14);
		else
		{
			try
			{
				s = HttpClientUtil.post(xml);
			}
			catch (Exception exception)
			{
				activity.handler.sendEmptyMessage(11);
				return;
			}
			if ("http_resp_error".equals(s))
			{
				activity.handler.sendEmptyMessage(11);
			}
			else if ("http_resp_nonet".equals(s))
			{
				activity.handler.sendEmptyMessage(12);
			}
			else if ("http_resp_timeout".equals(s))
			{
				activity.handler.sendEmptyMessage(13);
			}
			else if ("HTTPSTATE_SESSION_TIMEOUT".equals(s))
			{
				activity.handler.sendEmptyMessage(16);
			}
			else
			{
				Message message = new Message();
				message.what = 0;
				message.obj = s;
				activity.handler.sendMessage(message);
			}
		}
	}

	final ChangePwActivity activity;
}
