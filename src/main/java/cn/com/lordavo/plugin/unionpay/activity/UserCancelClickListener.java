/*
 * Dialog click handler that reports a user cancellation back to the merchant app and closes the
 * screen. It saves the session key and wraps a 9001 response in XML under the extra key xml. It
 * starts the class named by Configure.mechantClientPakegeName only when that is set. It then
 * releases the session, finishes the activity and clears SessionHelper.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.com.lordavo.plugin.unionpay.entity.UpPayResponseEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.SessionHelper;
import cn.com.lordavo.plugin.unionpay.xml.UpPayResponseXmlBuilder;

/**
 * 用户取消支付的点击处理
 *
 */
final class UserCancelClickListener implements DialogInterface.OnClickListener {
	
	final PayTypeSwitchActivity activity;
	
	UserCancelClickListener(PayTypeSwitchActivity payTypeSwitchActivity) {
		activity = payTypeSwitchActivity;
	}

	/**
	 * 将取消支付的结果返回给商户客户端
	 */
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.dataStore.saveSessionKey(activity.storeKey);
		// 用户主动取消支付，处理结果返回
		UpPayResponseEntity responseEntity = new UpPayResponseEntity();
		responseEntity.setRespCode("9001");
		responseEntity.setRespMsg("用户取消支付");

		String xml = UpPayResponseXmlBuilder.build(responseEntity);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("xml", xml);
		intent.putExtras(bundle);

		// With no target name set, the cancellation result is never delivered, but the screen
		// still closes.
		if (Configure.mechantClientPakegeName != null) {
			intent.setClassName(activity, Configure.mechantClientPakegeName);
			activity.startActivity(intent);
		}
		PayTypeSwitchActivity.releaseSession(activity);
		activity.finish();
		SessionHelper.clear();
	}
}
