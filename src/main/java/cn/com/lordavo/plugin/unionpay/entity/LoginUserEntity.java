/*
 * A login user built from a login reply. The password and validate code can be set but not read
 * back here.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 登录用户（登录应答）。
 */
public class LoginUserEntity extends RespEntity {

    private String userId;
    private String loginName;
    private String mobileNumber;
    private String password;
    private String validateCode;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * Reads loginName.
     */
    public String getUserName() {
        return loginName;
    }

    public void setMobile(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Reads mobileNumber, which is set through setMobile.
     */
    public String getPhone() {
        return mobileNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

}
