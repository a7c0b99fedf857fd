/*
 * Confirm-button listener for the code-14 dialog of LoadingErrorHandler: it dismisses the dialog
 * and then finishes the LoadingActivity that the handler holds, which ends start-up.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

/**
 * 初始化数据失败后点击事件的监听器
 * 
 */
final class LoadingFailureListener implements DialogInterface.OnClickListener {
	
	/** 错误提示的handler*/
	final LoadingErrorHandler handler;
	
	/**
	 * 构造LoadingFailureListener对象
	 * @param errorHandler 错误提示的handler
	 */
	LoadingFailureListener(LoadingErrorHandler errorHandler) {
		this.handler = errorHandler ;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
	}
}
