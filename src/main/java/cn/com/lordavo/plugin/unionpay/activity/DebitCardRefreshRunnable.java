package cn.com.lordavo.plugin.unionpay.activity;

/**
 * Keeps checking until activity.alive turns false. After each post of 100 it clears resumed
 * on the activity.
 */
final class DebitCardRefreshRunnable implements Runnable {
	final AddDebitCardActivity activity;

	DebitCardRefreshRunnable(AddDebitCardActivity addDebitCardActivity) {
		this.activity = addDebitCardActivity;
	}


	@Override
	public final void run() {
		while (this.activity.alive) {
			// Clear the entered fields once the app has gone to the background
			if (this.activity.isAppInBackground() && this.activity.resumed) {
				this.activity.handler.sendEmptyMessage(100);
				this.activity.resumed = false;
			}
		}
	}
}
