/*
 * Dialog button handler that ends the payment-type screen. It releases the session, finishes the
 * activity and then clears SessionHelper, in the same order as the Back-key listener.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

import cn.com.lordavo.plugin.unionpay.system.SessionHelper;

/**
 * 退出对话框的点击处理
 * 
 */
final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	
	final PayTypeSwitchActivity activity;
	
	ExitDialogClickListener(PayTypeSwitchActivity payTypeSwitchActivity) {
		activity = payTypeSwitchActivity;
	}

	/**
	 * 关闭当前页面并退出
	 */
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		PayTypeSwitchActivity.releaseSession(activity);
		activity.finish();
		SessionHelper.clear();
	}

}
