package cn.com.lordavo.plugin.unionpay.xml;

import cn.com.lordavo.plugin.unionpay.system.Configure;

/**
 * Account requests: log in, is there a user for a phone, change and reset the password, register.
 * Passwords are the secure keyboard's output.
 */
public final class ChangePwXmlBuilder {

    /** Log in (Login.Req). */
    public static String buildLoginXml(String loginName, String password, String validateCode) {
        return XmlCommon.document("Login.Req", "loginName", loginName, "password", password,
                "validateCode", validateCode);
    }

    /** Is there a user for this phone (CheckUser.Req). */
    public static String build(String mobileNumber) {
        return XmlCommon.document("CheckUser.Req", "mobileNumber", mobileNumber);
    }

    /** Changes the logged-in user's password, confirmed by the SMS code (ChangePassword.Req). */
    public static String build(String password, String newPassword, String mobileMac) {
        if (Configure.loginUserEntity == null) {
            return "creatxml_false";
        }
        return XmlCommon.document("ChangePassword.Req", "loginName", Configure.loginUserEntity.getUserName(),
                "password", password, "newPassword", newPassword, "mobileMac", mobileMac);
    }

    /** Reset password, step 1: checks the user and gives back the security question (GetSecureQuestion.Req). */
    public static String buildUserXml(String loginName, String mobileNumber, String mobileMac, String validateCode) {
        return XmlCommon.document("GetSecureQuestion.Req", "loginName", loginName, "mobileNumber", mobileNumber,
                "mobileMac", mobileMac, "validateCode", validateCode);
    }

    /** Reset password, step 2: the answer and the new password (ResetPassword.Req). */
    public static String buildInfoXml(String loginName, String secureAnswer, String password) {
        return XmlCommon.document("ResetPassword.Req", "loginName", loginName, "secureAnswer", secureAnswer,
                "password", password);
    }

    /** Registers an account (Register.Req). */
    public static String build(String loginName, String password, String mobileNumber, String mobileMac,
            String deviceId, String appVersion, String channel, String welcome) {
        return XmlCommon.document("Register.Req", "loginName", loginName, "password", password,
                "mobileNumber", mobileNumber, "mobileMac", mobileMac, "deviceId", deviceId,
                "appVersion", appVersion, "channel", channel, "welcome", welcome);
    }

}
