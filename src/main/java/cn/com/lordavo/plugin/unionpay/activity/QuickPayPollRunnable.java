/*
 * Background loop that runs while activity.isWatching stays true. Each time the activity reports
 * the inputs should be cleared and clearing is enabled, it posts message 100 and resets the clear
 * state.
 */
package cn.com.lordavo.plugin.unionpay.activity;

final class QuickPayPollRunnable implements Runnable {
    
    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;

    QuickPayPollRunnable(QuickPayInfoActivity activity)
     {
        this.activity = activity;
    }

    public void run() {

        while (activity.isWatching) {
            
            if (activity.shouldClearInputs()) {
                if(activity.clearEnabled){
                    // Clear the inputs.
                    activity.handler.sendEmptyMessage(100);
                    // Resetting right after posting keeps one trigger from posting 100 on every
                    // pass.
                    activity.resetClearState();
                }
            }
        }
    }
}
