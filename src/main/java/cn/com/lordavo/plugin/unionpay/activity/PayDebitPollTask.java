/*
 * Loops while the activity is alive, posting code 100 to clear entered input once each time the
 * app goes to the background after a resume.
 */
package cn.com.lordavo.plugin.unionpay.activity;

final class PayDebitPollTask implements Runnable {

    final PayDebitActivity activity;

    PayDebitPollTask(PayDebitActivity activity) {
        this.activity = activity;
    }

    public void run() {
        while (activity.alive) {
            if (activity.isAppInBackground() && activity.resumed) {
                activity.handler.sendEmptyMessage(100);
                activity.resumed = false;
            }
        }
    }
}
