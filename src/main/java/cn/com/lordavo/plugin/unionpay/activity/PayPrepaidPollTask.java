/*
 * Loops while the prepaid activity is alive. When the app is in the background and resumed is set,
 * it posts message 100 and clears resumed, so each resume fires once.
 */
package cn.com.lordavo.plugin.unionpay.activity;

/**
 * 循环检测页面状态，满足条件时清空输入框并执行查询
 *
 */
final class PayPrepaidPollTask implements Runnable {
	
	final PayPrepaidActivity activity;
	
	/**
	 * @param payPrepaidActivity
	 */
	PayPrepaidPollTask(PayPrepaidActivity payPrepaidActivity) {
		activity = payPrepaidActivity;
	}
	
	@Override
	public final void run() {
		while (activity.alive) {
			if (activity.isAppInBackground() && activity.resumed) {
				activity.handler.sendEmptyMessage(100);
				activity.resumed = false;
			}
		}
	}
}
