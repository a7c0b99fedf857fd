/*
 * Polls while the page is alive. When the app is in the background after a resume, it posts 100 to
 * clear the inputs and resets the resume flag, so this fires once per trip.
 */
package cn.com.lordavo.plugin.unionpay.activity;

/**
 * 修改手机号页面的轮询任务：应用转入后台时清空输入框
 *
 */
final class ChangePhoneInitTask implements Runnable {

	final ChangePhoneActivity activity;

	ChangePhoneInitTask(ChangePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		while (activity.alive) {
			if (activity.isAppInBackground() && activity.resumed) {
				activity.handler.sendEmptyMessage(100);
				ChangePhoneActivity.clearResumed(activity);
			}
		}
	}
}
