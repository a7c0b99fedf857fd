/*
 * Runs the "resend SMS code" countdown on a button, one second per tick, on the main thread. The
 * remaining seconds for each SMS type live in static counters, so a screen opened later can pick
 * up a countdown where it stopped. get and set map a type to its counter, with type 7 and any
 * unmatched type sharing changePwdRemaining. start cancels the earlier tick of the same type
 * before posting a new one.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * 获取短信验证码按钮的 60 秒倒计时。每类短信一个计数（类型与短信请求的类型一致：
 * 2 换手机号、3 卡支付、4 快捷支付、5 添加银行卡、6 找回密码、7 修改密码）；
 * 计数不为 60 表示倒计时仍在进行，新打开的界面可以接着倒计时。
 */
public final class CodeCountdown {

    public static int changePhoneRemaining = 60;
    public static int countdownSeconds = 60;
    public static int remainingSeconds = 60;
    public static int changePwdRemaining = 60;
    private static int quickPayRemaining = 60;
    private static int resetPwdRemaining = 60;

    /**
     * Bound to the main looper, so each tick can change the button directly.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** 每类正在进行的倒计时，新的一次取代旧的 */
    private static final Runnable[] running = new Runnable[8];

    public void start(final Button button, final int type) {
        // type indexes the eight-slot running array, so it must be between 0 and 7. Removing the
        // old runnable stops two ticks from lowering the same counter twice per second.
        if (running[type] != null) {
            handler.removeCallbacks(running[type]);
        }
        // Saves the button's current text so it can be restored when the countdown ends.
        final CharSequence label = button.getText();
        button.setEnabled(false);
        button.setText(get(type) + "秒后重新获取");
        running[type] = new Runnable() {
            public void run() {
                int left = get(type) - 1;
                // Starting from 60, the ticks show 59 down to 1. The tick that would reach 0
                // resets the counter to 60, re-enables the button and restores its label, so it
                // stays disabled for about 60 seconds.
                if (left <= 0) {
                    set(type, 60);
                    button.setEnabled(true);
                    button.setText(label);
                    running[type] = null;
                } else {
                    set(type, left);
                    button.setText(left + "秒后重新获取");
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(running[type], 1000);
    }

    /**
     * Reads the counter for a type. set writes the same mapping, so both must change together if a
     * type is added.
     */
    private static int get(int type) {
        switch (type) {
        case 2: return changePhoneRemaining;
        case 3: return countdownSeconds;
        case 4: return quickPayRemaining;
        case 5: return remainingSeconds;
        case 6: return resetPwdRemaining;
        default: return changePwdRemaining;
        }
    }

    private static void set(int type, int seconds) {
        switch (type) {
        case 2: changePhoneRemaining = seconds; break;
        case 3: countdownSeconds = seconds; break;
        case 4: quickPayRemaining = seconds; break;
        case 5: remainingSeconds = seconds; break;
        case 6: resetPwdRemaining = seconds; break;
        default: changePwdRemaining = seconds;
        }
    }

}
