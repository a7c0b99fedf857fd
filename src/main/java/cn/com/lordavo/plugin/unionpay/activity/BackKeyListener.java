/*
 * Closes the payment-type screen when Back is pressed while a dialog is showing. On key release it
 * releases the session, finishes the activity, then clears SessionHelper.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.com.lordavo.plugin.unionpay.system.SessionHelper;

/**
 * 对话框中按返回键时退出
 * 
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final PayTypeSwitchActivity activity;
	
	/**
	 * @param payTypeSwitchActivity
	 */
	BackKeyListener(PayTypeSwitchActivity payTypeSwitchActivity) {
		activity = payTypeSwitchActivity;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	 // Back returns true on both press and release, so the dialog never handles Back itself. Every
	 // other key returns false and passes through.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
		 if (event.getAction() == KeyEvent.ACTION_UP) {
			 PayTypeSwitchActivity.releaseSession(activity);
			 activity.finish();
			 SessionHelper.clear();
		 }
         return true;
		}
		return false;
	}

}
