/*
 * Background job that submits a debit card in the add-card flow. The request is built from the
 * card PAN, the first keyboard argument and the merchant id, order id and order time in
 * Configure.orderInfoEntity. It posts the request and reports to GuideAddDebitHandler. A failed
 * build posts 14, an exception or the error marker 11, no network 12, a timeout 13 and session
 * expiry 16. Any other body goes as what 0.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class DebitCardSubmitTask
	implements Runnable
{

	DebitCardSubmitTask(GuideAddDebitActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		String s = "";
		// No expiry is sent: the second and third slots are empty, and the keyboard value takes
		// the fourth slot.
		String xml = BankListRequest.build(activity.cardInfo.getPan(), "", "", activity.keyboardArgs[0], Configure.orderInfoEntity.getMerchantId(), Configure.orderInfoEntity.getMerchantOrderId(), Configure.orderInfoEntity.getMerchantOrderTime());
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

	final GuideAddDebitActivity activity;
}
