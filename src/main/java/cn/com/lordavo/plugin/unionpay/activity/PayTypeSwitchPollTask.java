/*
 * Loops while the payment-type activity is alive. Whenever the app is in the background and
 * resumed is set, it posts message 100 to clear the inputs and runs queryPayResult.
 */
package cn.com.lordavo.plugin.unionpay.activity;

/**
 * 循环检测页面状态，满足条件时清空输入框并执行查询
 *
 */
final class PayTypeSwitchPollTask implements Runnable {

	final PayTypeSwitchActivity activity;
	
	/**
	 * @param payTypeSwitchActivity
	 */
	PayTypeSwitchPollTask(PayTypeSwitchActivity payTypeSwitchActivity) {
		activity = payTypeSwitchActivity;
	}
	
	@Override
	public final void run() {
		while (activity.alive) {
			if (activity.isAppInBackground() && activity.resumed) {
				activity.handler.sendEmptyMessage(100);
				PayTypeSwitchActivity.queryPayResult(activity);
			}
		}
	}
}
