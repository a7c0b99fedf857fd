/*
 * Background job that submits a credit card in the add-card flow. The request is built from the
 * card PAN, the expiry, the first keyboard argument and the merchant id, order id and order time
 * from Configure.orderInfoEntity. It posts the request and reports to GuideAddCreditHandler. A
 * failed build posts 14, an exception or the error marker 11, no network 12, a timeout 13 and
 * session expiry 16. Any other body goes as what 0.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class CreditCardSubmitTask
	implements Runnable
{

	CreditCardSubmitTask(GuideAddCreditActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		String s = "";
		// The expiry is month followed by year, so month "12" and year "30" give "1230". The
		// keyboard value fills the third slot and the fourth is empty.
		String xml = BankListRequest.build(activity.cardInfo.getPan(), (new StringBuilder(String.valueOf(activity.validityMonth))).append(activity.validityYear).toString(), activity.keyboardArgs[0], "", Configure.orderInfoEntity.getMerchantId(), Configure.orderInfoEntity.getMerchantOrderId(), Configure.orderInfoEntity.getMerchantOrderTime());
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

	final GuideAddCreditActivity activity;
}
