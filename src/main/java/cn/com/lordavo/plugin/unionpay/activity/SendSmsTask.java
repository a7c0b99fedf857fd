/*
 * Sends a bank-card request built from the order number and phone number off the UI thread and
 * reports to the activity's handler. A build failure posts 14. A thrown post or error reply posts
 * 11, no network 12, timeout 13 and session timeout 16. Any other reply goes as message 1, which
 * the handler decodes as bank card data to choose the payment page.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;
import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;

/**
 * 发送银行卡信息查询请求
 *
 *
 */
final class SendSmsTask implements Runnable {
	
	private final String orderNo;
	
	private final String phoneNumber;
	
	final PayTypeSwitchActivity activity;
	
	/**
	 * @param payTypeSwitchActivity
	 * @param orderNo
	 * @param phoneNumber
	 */
	SendSmsTask(PayTypeSwitchActivity payTypeSwitchActivity, String orderNo, String phoneNumber) {
		activity = payTypeSwitchActivity;
		this.orderNo = orderNo;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void run() {
		String xml = "";
		// 去除空格后生成请求
		xml = BankListRequest.build(
				orderNo.replaceAll(" ", ""),
				phoneNumber);
		if (xml.equals("creatxml_false")) {
			activity.handler.sendEmptyMessage(14);
			return;
		}
		String httpResult = "";
		// 发送http请求
		try {
			httpResult = HttpClientUtil.post(xml);
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(11);
			return;
		}
		if ("http_resp_error".equals(httpResult)) {
			activity.handler.sendEmptyMessage(11);
		} else if ("http_resp_nonet".equals(httpResult)) {
			activity.handler.sendEmptyMessage(12);
		} else if ("http_resp_timeout".equals(httpResult)) {
			activity.handler.sendEmptyMessage(13);
		} else if ("HTTPSTATE_SESSION_TIMEOUT".equals(httpResult)) {
			activity.handler.sendEmptyMessage(16);
		} else {
			// 将返回数据交给处理器解析
			Message msg = new Message();
			msg.what = 1;
			msg.obj = httpResult;
			activity.handler.sendMessage(msg);
		}
	}
}
