/*
 * Fetches the bound-card list: it builds the request XML with BankListRequest, posts it with
 * HttpClientUtil and forwards the outcome to the activity's handler. A build failure
 * (creatxml_false) becomes 14 and a thrown exception becomes 11. The error, no-network, timeout
 * and session sentinels become 11, 12, 13 and 16. Any other text is sent as code 0 with the reply
 * in msg.obj for ManageCardHandler to decode.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

/**
 * 已绑定银行卡列表线程
 * 
 */
final class ManageCardQueryThread extends Thread {
	
	/** 主Activity类*/
	final ManageCardActivity activity;
	
	/**
	 * 构造ManageCardQueryThread对象
	 * @param activity 主Activity对象
	 */
	ManageCardQueryThread(ManageCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final String xml =  BankListRequest.build();
		if (xml.equals("creatxml_false")) {
			activity.handler.sendEmptyMessage(14);
		} else {
			String respString = "";
			try {
				respString = HttpClientUtil.post(xml);
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(11);
				// Returning here keeps the sentinel checks from running on the empty default
				// string.
				return;
			}
			if ("http_resp_error".equals(respString)) {
				activity.handler.sendEmptyMessage(11);
			} else if ("http_resp_nonet".equals(respString)) {
				activity.handler.sendEmptyMessage(12);
			} else if ("http_resp_timeout".equals(respString)) {
				activity.handler.sendEmptyMessage(13);
			} else if ("HTTPSTATE_SESSION_TIMEOUT".equals(respString)) {
				activity.handler.sendEmptyMessage(16);
			} else {
				final Message msg = new Message();
				msg.what = 0;
				msg.obj = respString;
				activity.handler.sendMessage(msg);
			}
		}
	}
}
