/*
 * Loops while activity.running is true, and whenever isBackground() reports true while resumed is
 * set, posts code 100 to blank the input fields and calls cleanData().
 */
package cn.com.lordavo.plugin.unionpay.activity;

/**
 * 动态线程类，轮询线程。
 * 
 */
final class GuideRegisterPollTask implements Runnable {
	
	/** 主Activity类*/
	final GuideRegisterActivity activity;
	
	/**
	 * 构造GuideRegisterPollTask对象
	 * @param activity 主Activity对象
	 */
	GuideRegisterPollTask(GuideRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		while(activity.running) {
			 if (activity.isBackground() && activity.resumed) {
				activity.handler.sendEmptyMessage(100);
				activity.cleanData();
			}
			}
	}
}
