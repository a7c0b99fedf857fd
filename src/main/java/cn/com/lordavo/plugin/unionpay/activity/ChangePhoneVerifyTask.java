/*
 * Builds the ChangeMobile request from the logged-in user's name and phone plus the new phone and
 * SMS code, then sends it. The static send is shared with ChangePhoneRequestTask, which uses what
 * 0 where this task uses 1. Both replies therefore go through one error mapping.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;
import cn.com.lordavo.plugin.unionpay.xml.XmlCommon;

/**
 * 提交修改手机号（新手机号 + 短信验证码），应答交给处理器的 1 号消息
 *
 */
final class ChangePhoneVerifyTask implements Runnable {

	final ChangePhoneActivity activity;
	private final String newPhone;
	private final String mobileMac;

	ChangePhoneVerifyTask(ChangePhoneActivity activity, String newPhone, String mobileMac) {
		this.activity = activity;
		this.newPhone = newPhone;
		this.mobileMac = mobileMac;
	}

	@Override
	public final void run() {
		// Reads Configure.loginUserEntity, so it must be set before this task runs.
		String xml = XmlCommon.document("ChangeMobile.Req", "loginName", Configure.loginUserEntity.getUserName(),
				"mobileNumber", Configure.loginUserEntity.getPhone(), "newMobileNumber", newPhone,
				"mobileMac", mobileMac);
		if (xml.equals("creatxml_false")) {
			activity.handler.sendEmptyMessage(14);
			return;
		}
		send(activity, xml, 1);
	}

	/**
	 * 发送请求：失败标记转为 11/12/13/16，其余应答以 what 交给处理器
	 */
	static void send(ChangePhoneActivity activity, String xml, int what) {
		// Any exception from post is reported as 11, the same as an HTTP error marker.
		String httpResult = "";
		try {
			httpResult = HttpClientUtil.post(xml);
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(11);
			return;
		}
		// post reports failures as marker strings. They map to error 11, no network 12, timeout 13
		// and session timeout 16.
		if ("http_resp_error".equals(httpResult)) {
			activity.handler.sendEmptyMessage(11);
		} else if ("http_resp_nonet".equals(httpResult)) {
			activity.handler.sendEmptyMessage(12);
		} else if ("http_resp_timeout".equals(httpResult)) {
			activity.handler.sendEmptyMessage(13);
		} else if ("HTTPSTATE_SESSION_TIMEOUT".equals(httpResult)) {
			activity.handler.sendEmptyMessage(16);
		} else {
			// Any other string is treated as the reply body and passed in msg.obj under the
			// caller's what.
			Message msg = new Message();
			msg.what = what;
			msg.obj = httpResult;
			activity.handler.sendMessage(msg);
		}
	}
}
