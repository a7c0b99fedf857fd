/*
 * Sleeps 100 ms on whatever thread runs it, then posts empty message 1000 to the add-card
 * activity's handler.
 */
package cn.com.lordavo.plugin.unionpay.activity;

/**
 * 延迟100毫秒后通知Handler的任务
 * 
 */
final class AddCardInfoDelayTask implements Runnable {
	
	/** 主Activity类*/
	final AddCardInfoActivity activity;
	
	/**
	 * 构造AddCardInfoDelayTask对象
	 * @param activity 主Activity对象
	 */
	AddCardInfoDelayTask(AddCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(100);
		} catch (Exception e) {
			// An interrupted sleep is only logged, and message 1000 is still sent.
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(1000);
	}
}
