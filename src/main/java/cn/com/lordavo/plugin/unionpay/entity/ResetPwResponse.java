/*
 * Response to the first step of password reset. Beside the common response fields, it carries the
 * login name, phone number, security question, SMS code and validation code. Three of these are
 * read through getters whose names differ from their setters: getUserName, getPhoneNumber and
 * getQuestion. mobileMac and validateCode can only be set.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 找回密码第一步（核对用户）的应答。
 */
public class ResetPwResponse extends RespEntity {

    private String loginName;
    private String mobileNumber;
    private String secureQuestion;
    private String mobileMac;
    private String validateCode;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return loginName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPhoneNumber() {
        return mobileNumber;
    }

    public void setSecureQuestion(String secureQuestion) {
        this.secureQuestion = secureQuestion;
    }

    public String getQuestion() {
        return secureQuestion;
    }

    public void setMobileMac(String mobileMac) {
        this.mobileMac = mobileMac;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

}
