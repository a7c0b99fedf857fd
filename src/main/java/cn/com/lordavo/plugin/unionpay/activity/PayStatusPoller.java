/*
 * Loop for a background thread. While the polling flag is true and a pay is both pending and
 * ready, it posts code 100 to clear the inputs, then polls the pay status.
 */
package cn.com.lordavo.plugin.unionpay.activity;

final class PayStatusPoller implements Runnable {
    final PayCreditActivity activity;

    PayStatusPoller(PayCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (this.activity.polling) {
            if (!this.activity.isPayPending()) continue;
            if (!this.activity.payReady) continue;
            this.activity.handler.sendEmptyMessage(100);
            this.activity.pollPayStatus();
        }
    }
}
