/*
 * Background job that submits the credit-card bind request. It builds XML from the bank info, the
 * phone number, the caller's card string and the chosen expiry, then posts it with
 * HttpClientUtil.post. An XML build failure becomes 14 and transport sentinels become 11, 12, 13
 * or 16. Any other body is sent as what 0 with the text in obj for AddCreditCardHandler to parse.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class CreditCardSubmitRunnable implements Runnable {

	CreditCardSubmitRunnable(AddCreditCardActivity addCreditCardActivity, String str) {
		this.activity = addCreditCardActivity;
		this.cardInfo = str;
	}

	final AddCreditCardActivity activity;


	/**
	 * The card string passed in by the caller, placed third in the bind-card XML.
	 */
	private final String cardInfo;

	@Override
	public final void run() {
		String xml;
		// Expiry is month then year. MonthItemClickListener storing "07" and YearItemClickListener
		// storing "27" gives "0727". String.valueOf turns a null month into "null".
		xml = BankListRequest.buildBindCardXml(this.activity.bankInfo.getPan(), this.activity.phoneNumber,
				this.cardInfo, "1", this.activity.keyboardValues[0],
				new StringBuilder(String.valueOf(this.activity.validityMonth)).append(this.activity.validityYear)
						.toString(), "", this.activity.bankInfo.getBankId());
		if (!xml.equals("creatxml_false")) {
			String httpResult = "";
			try {
				httpResult = HttpClientUtil.post(xml);
			} catch (Exception e) {

				this.activity.handler.sendEmptyMessage(11);
				return;
			}
			if ("http_resp_error".equals(httpResult)) {
				this.activity.handler.sendEmptyMessage(11);
				return;
			} else if ("http_resp_nonet".equals(httpResult)) {
				this.activity.handler.sendEmptyMessage(12);
				return;
			} else if ("http_resp_timeout".equals(httpResult)) {
				this.activity.handler.sendEmptyMessage(13);
				return;
			} else if ("HTTPSTATE_SESSION_TIMEOUT".equals(httpResult)) {
				this.activity.handler.sendEmptyMessage(16);
				return;
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = httpResult;
				this.activity.handler.sendMessage(msg);
			}
		} else {
			this.activity.handler.sendEmptyMessage(14);
		}
	}
}
