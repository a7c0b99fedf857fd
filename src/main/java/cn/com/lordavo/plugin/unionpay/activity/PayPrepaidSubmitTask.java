/*
 * Builds and sends a prepaid-card payment order off the UI thread, then reports through the
 * prepaid activity's handler. Order fields come from activity.orderInfo, the card number from
 * cardInfo and the PIN from pwdDigits[0]. A build failure posts 14. A thrown post or error reply
 * posts 11, no network 12, timeout 13 and session timeout 16. Any other reply goes to the handler
 * as message 0, with the raw response in msg.obj.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;
import cn.com.lordavo.plugin.unionpay.xml.PayOrderXmlBuilder;

/**
 * 提交支付订单请求
 */
final class PayPrepaidSubmitTask implements Runnable {
	
	/**
	 * Sent as the order's validate code. When null, the code stays empty.
	 */
	private final String extraInfo;
	
	final PayPrepaidActivity activity;
	
	/**
	 * @param payPrepaidActivity
	 * @param cvv
	 */
	PayPrepaidSubmitTask(PayPrepaidActivity payPrepaidActivity, String cvv) {
		activity = payPrepaidActivity;
		// The cvv argument is carried only as the validate code. The entity's own cvn2 field is
		// always set to an empty string.
		extraInfo = cvv;
	}
	
	@Override
	public final void run() {
		PayforOrderXmlEntity entity = new PayforOrderXmlEntity();
		// Transaction type 3 is fixed here, while bank code, pay type, sign type and sign go out
		// empty.
		entity.setTransType("3");
		entity.setBankCode("");
		entity.setPayType("");
		entity.setMerchantId(activity.orderInfo.getMerchantId());
		entity.setSignType("");
		entity.setSign("");
		entity.setPan(activity.cardInfo.getPan());
		entity.setPin(activity.pwdDigits[0]);
		entity.setValidateCode("");
		entity.setCvn2("");
		entity.setMerchantOrderId(activity.orderInfo.getMerchantOrderId());
		entity.setMerchantOrderAmt(activity.orderInfo.getMerchantOrderAmt());
		entity.setCurrency(activity.orderInfo.getCurrency());
		entity.setMerchantOrderTime(activity.orderInfo.getMerchantOrderTime());
		entity.setMerchantOrderDesc(activity.orderInfo.getOrderDesc());
		entity.setMerchantName(activity.orderInfo.getMerchantName());
		entity.setBackEndUrl(activity.orderInfo.getBackEndUrl());
		entity.setReturnUrl(activity.orderInfo.getReturnUrl());
		// The validate code was set to empty above, so a null argument sends an empty code rather
		// than null.
		if (extraInfo != null)
			entity.setValidateCode(extraInfo);
		String xml = PayOrderXmlBuilder.build(entity);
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
			msg.what = 0;
			msg.obj = httpResult;
			activity.handler.sendMessage(msg);
		}
	}
}
