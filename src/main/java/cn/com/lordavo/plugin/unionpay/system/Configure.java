/*
 * Holds process-wide plugin state in static fields that every screen reads and writes. It covers
 * the open activities, the order being paid, the logged-in user and the cards. It also holds the
 * flags for showing an image validation code and the prompt messages. LoadingRequest sets
 * orderInfoEntity, and SessionHelper.clear resets the session fields and finishes the listed
 * activities.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.app.Activity;
import android.app.Application;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.BankCardListEntity;
import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;
import cn.com.lordavo.plugin.unionpay.entity.LoginUserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件的全局状态；宿主的 Application 继承它。
 */
public class Configure extends Application {

    /** 插件打开的界面，离开插件时一并关闭 */
    public static List<Activity> activitys = new ArrayList<Activity>();

    /** 宿主接收支付结果的界面（类名） */
    public static String mechantClientPakegeName;

    /** 支付应答原文，交还商户 */
    public static String mPayResultXml;

    /**
     * Set by LoadingRequest.request from the merchant's launch message, before the init request is
     * sent. Cleared by SessionHelper.clear.
     */
    public static CheckOrderEntity orderInfoEntity;

    /**
     * CardManageXmlBuilder depends on this: while it is null, it returns "creatxml_false" instead
     * of a request. Cleared by SessionHelper.clear.
     */
    public static LoginUserEntity loginUserEntity;

    /**
     * The selected card and card list are both reset to null by SessionHelper.clear.
     */
    public static BankCardEntity mCardInfoEntity;

    public static BankCardListEntity mCardListEntity;

    /**
     * Reset to false by SessionHelper.clear.
     */
    public static boolean isFreshManageCard;

    /** 各界面是否显示图形验证码 */
    public static boolean isValiteCodeShow;
    /**
     * The payment, quick-payment and login flags are all reset to false with isValiteCodeShow when
     * the session is cleared.
     */
    public static boolean isPayValiteCodeShow;
    public static boolean isQuickPayValiteCodeShow;
    public static boolean isLoginValiteCodeShow;

    /** 提示信息（LoadingConfigThread 载入，值为字符串资源名） */
    public static String loginUsernameNull;
    /**
     * Like the field above, each of these holds a string resource name or null.
     * ErrorMessages.getMessageKey turns null into a generic error key, so an unloaded message
     * still shows something.
     */
    public static String loginUsernameError;
    public static String loginPwdNull;
    public static String resetPwdSuccess;
    public static String inputNewPhoneNo;
    public static String newPhoneNoError;
    public static String changePhoneNoSuc;
    public static String oldPwdNull;
    public static String newPwdNull;
    public static String newPwdShort;
    public static String newPwdError;
    public static String affirmPwdNull;
    public static String twicePwdDifference;
    public static String changePwdSuc;
    public static String bankCardError;
    public static String bankCardNull;
    public static String bankPhoneNoError;
    public static String debitPwdNull;
    public static String debitPwdError;
    public static String creditValidityYearNull;
    public static String creditValidityMonthNull;
    public static String creditCVN2Null;
    public static String creditCVN2Error;
    public static String prepaidPwdNull;
    public static String prepaidPwdError;
    public static String bindPhoneNoNull;
    public static String bindPhoneNoError;
    public static String securityAnswerNull;
    public static String securityAnswerError;
    public static String bankCardNONull;
    public static String bakCardPwdError;
    public static String bankPhoneNoNull;
    public static String bankPhoneNoError_;
    public static String agreeProtocol;
    public static String usePwdKeybroad;
    public static String cannotBindPrepaid;
    public static String welcomeNull;
    public static String welcomeError;
    public static String securityQuestionNull;
    public static String securityQuestionError;

}
