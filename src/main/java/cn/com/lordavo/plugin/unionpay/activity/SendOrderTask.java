/*
 * Builds a login request from the request data, pay type and sign, then posts it off the UI thread
 * and reports to the activity's handler. A build failure posts 14. A thrown post or error reply
 * posts 11, no network 12, timeout 13 and session timeout 16. Any other reply goes as message 0
 * with the raw text in msg.obj, which the handler decodes as a login response.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;
import cn.com.lordavo.plugin.unionpay.xml.ChangePwXmlBuilder;

/**
 * 发送请求，返回结果按登录响应处理
 *
 */
final class SendOrderTask implements Runnable {

	private final String requestData;

	private final String payType;

	private final String sign;

	final PayTypeSwitchActivity activity;

	/**
	 * @param payTypeSwitchActivity
	 * @param requestData
	 * @param payType
	 * @param sign
	 */
	SendOrderTask(PayTypeSwitchActivity payTypeSwitchActivity, String requestData, String payType,
			String sign) {
		activity = payTypeSwitchActivity;
		this.requestData = requestData;
		this.payType = payType;
		this.sign = sign;
	}

	@Override
	public final void run() {
		String xml = ChangePwXmlBuilder.buildLoginXml(requestData, payType, sign);
		if (xml.equals("creatxml_false")) {
			activity.handler.sendEmptyMessage(14);
			// Returning right after each failure message keeps the task from going on to post the
			// request.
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
			msg.what = 0;
			msg.obj = httpResult;
			activity.handler.sendMessage(msg);
		}
	}
}
