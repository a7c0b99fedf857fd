/*
 * Confirm-button listener for the code-11 HTTP error dialog of LoadingErrorHandler: it dismisses
 * the dialog and then finishes the LoadingActivity held by that handler.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

/**
 * HTTP错误后点击事件监听器的类
 * 
 */
final class LoadingHttpErrorListener implements DialogInterface.OnClickListener {
	
	/** 错误提示的handler*/
	final LoadingErrorHandler handler;
	
	/**
	 * 构造LoadingHttpErrorListener对象
	 * @param errorHandler 错误提示的handler
	 */
	LoadingHttpErrorListener(LoadingErrorHandler errorHandler) {
		this.handler = errorHandler ;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
	}
}
