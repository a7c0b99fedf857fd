/*
 * Background job that sends the password change. It builds an XML request from index 0 of the
 * activity's old and new password key arrays and the MAC data given at construction, then posts
 * it. A failed build posts 14, and an exception or the error marker posts 11. No network posts 12,
 * a timeout 13 and session expiry 16. A usable reply goes out as what 1, which ChangePwHandler
 * decodes as a password result.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.ChangePwXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class ChangePwSubmitTask
	implements Runnable
{

	ChangePwSubmitTask(ChangePwActivity activity, String s)
	{
		this.activity = activity;
		macData = s;
	}

	public final void run()
	{
		String s = "";
		String xml = ChangePwXmlBuilder.build(activity.oldPasswordKeys[0], activity.newPasswordKeys[0], macData);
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
				message.what = 1;
				message.obj = s;
				activity.handler.sendMessage(message);
			}
		}
	}
	
	final ChangePwActivity activity;
	private final String macData;
}
