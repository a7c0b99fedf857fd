/*
 * Builds the SMS code request (type "2") for the new number and sends it through
 * ChangePhoneVerifyTask.send, which maps network failures to error codes.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;

/**
 * 向新手机号发送短信验证码（类型2），应答交给处理器的 0 号消息
 *
 */
final class ChangePhoneRequestTask implements Runnable {

	final ChangePhoneActivity activity;
	private final String newPhone;

	ChangePhoneRequestTask(ChangePhoneActivity activity, String newPhone) {
		this.activity = activity;
		this.newPhone = newPhone;
	}

	@Override
	public final void run() {
		String xml = MobileMacXmlBuilder.build(newPhone, "2");
		// A build failure is reported as 14 and nothing is sent.
		if (xml.equals("creatxml_false")) {
			activity.handler.sendEmptyMessage(14);
			return;
		}
		ChangePhoneVerifyTask.send(activity, xml, 0);
	}
}
