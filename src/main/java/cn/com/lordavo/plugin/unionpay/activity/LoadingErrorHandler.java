/*
 * Reacts to the codes LoadingConfigThread posts for the loading screen. Codes 11 to 14 reuse the
 * activity's one dialogBuilder, set its message and a confirm button whose listener dismisses the
 * dialog and finishes the activity. Code 18 calls startMainActivity, and any other code is
 * ignored.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Handler;
import android.os.Message;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 初始化错误提示的Handler
 * 
 */
final class LoadingErrorHandler extends Handler {
	
	/** 主Activity类*/
	final LoadingActivity activity;
	
	/**
	 * 构造LoadingErrorHandler对象
	 * @param activity 主Activity对象
	 */
	LoadingErrorHandler(LoadingActivity activity) {
		this.activity = activity ;
	}	

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			// Codes 11, 12 and 14 show the same HTTP error text and only 13 the timeout text; the
			// listener class differs per code, but each one dismisses and finishes.
			activity.dialogBuilder.setMessage(ResourceUtil.getString("warn_httperror_text", activity));
			activity.dialogBuilder.setPositiveButton
				(ResourceUtil.getString("system_confirm_text", activity), new LoadingHttpErrorListener(this));
			// Because the builder is shared, each case sets both the message and the button before
			// create(), and each message builds a new dialog.
			activity.dialogBuilder.create().show();
			break;
		case 12:
			activity.dialogBuilder.setMessage(ResourceUtil.getString("warn_httperror_text", activity));
			activity.dialogBuilder.setPositiveButton
				(ResourceUtil.getString("system_confirm_text", activity), new LoadingNoNetListener(this));
			activity.dialogBuilder.create().show();
			break;
		case 13:
			activity.dialogBuilder.setMessage(ResourceUtil.getString("warn_httptimeout_text", activity));
			activity.dialogBuilder.setPositiveButton
				(ResourceUtil.getString("system_confirm_text", activity), new LoadingTimeoutListener(this));
			activity.dialogBuilder.create().show();
			break;
		case 14:
			activity.dialogBuilder.setMessage(ResourceUtil.getString("warn_httperror_text", activity));
			activity.dialogBuilder.setPositiveButton
				(ResourceUtil.getString("system_confirm_text", activity), new LoadingFailureListener(this));
			activity.dialogBuilder.create().show();
			break;
		case 18:
			activity.startMainActivity();
			break;
		default:
			break;
		}
	}
}
