/*
 * Confirm-button listener for the code-13 timeout dialog of LoadingErrorHandler: it dismisses the
 * dialog and then finishes the LoadingActivity held by that handler.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

/**
 * HTTPStatue Timeout时点击事件的监听器
 * 
 */
final class LoadingTimeoutListener implements DialogInterface.OnClickListener {
	
	/** 错误提示的handler*/
	final LoadingErrorHandler handler;
	
	/**
	 * 构造LoadingTimeoutListener对象
	 * @param errorHandler 错误提示的handler
	 */
	LoadingTimeoutListener(LoadingErrorHandler errorHandler) {
		this.handler = errorHandler ;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
	}
}
