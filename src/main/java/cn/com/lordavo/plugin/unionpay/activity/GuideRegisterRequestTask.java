package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.ChangePwXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

/**
 * 动态线程类，请求服务器。
 * 
 */
final class GuideRegisterRequestTask implements Runnable {
	
	/** 主Activity类*/
	final GuideRegisterActivity activity;
	
	/** 第一个参数*/
	private final String firstParam;
	
	/** 第二个参数*/
	private final String secondParam;
	
	/** 第三个参数*/
	private final String thirdParam;
	
	/**
	 * 构造GuideRegisterRequestTask对象
	 * @param activity 主Activity对象
	 * @param firstParam 第一个参数
	 * @param secondParam 第二个参数
	 * @param thirdParam 第三个参数
	 */
	GuideRegisterRequestTask(GuideRegisterActivity activity,
			final String firstParam, final String secondParam, final String thirdParam) {
		this.activity = activity;
		this.firstParam = firstParam;
		this.secondParam = secondParam;
		this.thirdParam = thirdParam;
	}

	@Override
	public final void run() {
		// activity.params must have at least one element, because index 0 is passed to the
		// builder.
		final String xml =  ChangePwXmlBuilder.build(activity.userName, activity.params[0], firstParam
				, secondParam, activity.deviceInfo.getDeviceId(), activity.deviceInfo.getAppVersion(), 
				activity.deviceInfo.getChannel(), thirdParam);
		// The builder signals failure with this sentinel string, not an exception. That case maps
		// to code 14.
		if (xml.equals("creatxml_false")) {
			activity.handler.sendEmptyMessage(14);
		} else {
			String respString = "";
			try {
				respString = HttpClientUtil.post(xml);
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(11);
				return;
			}
			// HttpClientUtil.post signals transport failures with sentinel strings. They map to 11
			// (error), 12 (no network), 13 (timeout) and 16 (session timeout). Any other text goes
			// to the handler as a response body under code 0.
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
