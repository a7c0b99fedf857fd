/*
 * Background job that asks the server for a verification code for activity.phoneNumber. It builds
 * request XML with MobileMacXmlBuilder using type "5", sends it with HttpClientUtil.post, and
 * reports the result to activity.handler. The sentinel strings map to 11, 12, 13 and 16. Any other
 * body is posted as what 1 with the text in obj, and AddCreditCardHandler parses it as the
 * verification-code reply.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class CreditCardQueryRunnable implements Runnable {

	CreditCardQueryRunnable(AddCreditCardActivity addCreditCardActivity) {
		this.activity = addCreditCardActivity;
	}

	final AddCreditCardActivity activity;

	@Override
	public final void run() {
		String xml;
		xml = MobileMacXmlBuilder.build(this.activity.phoneNumber, "5");
		// The builder returns "creatxml_false" when it cannot build the XML; that case is reported
		// as 14 and no request is sent.
		if (!xml.equals("creatxml_false")) {
			String httpResult = "";
			try {
				httpResult = HttpClientUtil.post(xml);
			} catch (Exception e) {
				this.activity.handler.sendEmptyMessage(11);
				return;
			}
			Message msg = new Message();
			if ("http_resp_error".equals(httpResult)) {
				msg.what = 11;
				msg.arg1 = 1;
				this.activity.handler.sendMessage(msg);
				return;
			} else if ("http_resp_nonet".equals(httpResult)) {
				msg.what = 12;
				msg.arg1 = 1;
				this.activity.handler.sendMessage(msg);
				return;
			} else if ("http_resp_timeout".equals(httpResult)) {
				msg.what = 13;
				msg.arg1 = 1;
				this.activity.handler.sendMessage(msg);
				return;
			} else if ("HTTPSTATE_SESSION_TIMEOUT".equals(httpResult)) {
				this.activity.handler.sendEmptyMessage(16);
				return;
			}
			msg.what = 1;
			msg.obj = httpResult;
			this.activity.handler.sendMessage(msg);
			return;
		} else {
			this.activity.handler.sendEmptyMessage(14);
			return;
		}
	}
}
