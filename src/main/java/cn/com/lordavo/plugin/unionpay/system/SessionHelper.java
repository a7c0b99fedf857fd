/*
 * Ends the current payment session by resetting the shared session fields in Configure to null or
 * false, then finishing every activity in Configure.activitys and emptying the list.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 离开插件时清除本次支付的会话：登录用户、银行卡、验证码开关，并关闭插件打开的界面。
 */
public final class SessionHelper {

    public static void clear() {
        Configure.loginUserEntity = null;
        Configure.mCardInfoEntity = null;
        Configure.mCardListEntity = null;
        Configure.orderInfoEntity = null;
        Configure.isFreshManageCard = false;
        Configure.isValiteCodeShow = false;
        Configure.isPayValiteCodeShow = false;
        Configure.isQuickPayValiteCodeShow = false;
        Configure.isLoginValiteCodeShow = false;
        if (Configure.activitys != null) {
            // Iterates over a copy, so a change to the list during finish() cannot break the loop.
            // The original list is cleared afterwards.
            for (Activity activity : new ArrayList<Activity>(Configure.activitys)) {
                activity.finish();
            }
            Configure.activitys.clear();
        }
    }

}
