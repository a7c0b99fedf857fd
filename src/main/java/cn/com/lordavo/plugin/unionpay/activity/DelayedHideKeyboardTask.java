/*
 * Runs off the UI thread and waits about 100 ms. It then posts message 1000, so the activity's
 * handler hides the soft keyboard for each input field it holds.
 */
package cn.com.lordavo.plugin.unionpay.activity;

/**
 * 延迟隐藏软键盘任务
 *
 */
final class DelayedHideKeyboardTask implements Runnable {

    final PayTypeSwitchActivity activity;

    DelayedHideKeyboardTask(PayTypeSwitchActivity payTypeSwitchActivity) {
        activity = payTypeSwitchActivity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 隐藏软键盘
        activity.handler.sendEmptyMessage(1000);
    }
}
