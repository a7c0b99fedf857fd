/*
 * Confirm-button listener for the code-12 dialog of LoadingErrorHandler: it dismisses the dialog,
 * then finishes the LoadingActivity that the handler holds.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

/**
 * 没有网络时点击确定的监听器
 * 
 */
final class LoadingNoNetListener implements DialogInterface.OnClickListener {
	
	/** 错误提示的handler*/
	final LoadingErrorHandler handler;
	
	/**
	 * 构造LoadingNoNetListener对象
	 * @param errorHandler 错误提示的handler
	 */
	LoadingNoNetListener(LoadingErrorHandler errorHandler) {
		this.handler = errorHandler ;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
	}
}
