/*
 * Sends an order query built from a CheckOrderEntity off the UI thread and reports to the
 * activity's handler. Failures map to the same codes as the other request tasks: 14 for a build
 * failure, 11 for a thrown post or error reply, 12 for no network, 13 for a timeout and 16 for a
 * session timeout. Any other reply goes as message 2, which the handler decodes into the
 * activity's order entity.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;
import cn.com.lordavo.plugin.unionpay.xml.PayOrderXmlBuilder;

/**
 * 发送查詢请求
 *
 *
 */
final class SendQueryTask implements Runnable {
	
	private final CheckOrderEntity request;
	
	final PayTypeSwitchActivity activity;
	
	/**
	 * @param payTypeSwitchActivity
	 * @param request
	 */
	SendQueryTask(PayTypeSwitchActivity payTypeSwitchActivity, CheckOrderEntity request) {
		activity = payTypeSwitchActivity;
		this.request = request;
	}
	
	@Override
	public final void run() {
		String xml = PayOrderXmlBuilder.build(request);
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
			msg.what = 2;
			msg.obj = httpResult;
			activity.handler.sendMessage(msg);
		}
	}
}
