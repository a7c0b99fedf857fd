/*
 * Mutable bundle of two buttons, a progress bar and a background drawable tied to a
 * PayPrepaidActivity. Its fields are public and set by callers after construction.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * 按钮、进度条与背景图的持有者
 * 
 */
final class PayPrepaidViewHolder {
	
	public Button confirmButton;
	
	public Button cancelButton;
	
	public ProgressBar progressBar;
	
	public Drawable background;

	final PayPrepaidActivity activity;
	
	/**
	 * @param payPrepaidActivity
	 */
	PayPrepaidViewHolder(PayPrepaidActivity payPrepaidActivity) {
		activity = payPrepaidActivity;
	}
}
