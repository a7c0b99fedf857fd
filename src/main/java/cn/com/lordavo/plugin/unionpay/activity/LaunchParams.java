/*
 * Holds only the xml string from the launch bundle. The bundle must not be null, or the
 * constructor throws.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Bundle;

/**
 * 宿主启动插件时传入的参数（bundle "bundler"：ServerType、xml、packageName）
 *
 */
final class LaunchParams {

	/** 商户的启动报文 */
	private final String xml;

	LaunchParams(Bundle bundle) {
		xml = bundle.getString("xml");
	}

	/**
	 * @return 商户的启动报文，初始化请求由它取出订单
	 */
	String getParams() {
		return xml;
	}
}
