/*
 * Reply to whether a phone number already has a user. isExist can be read back, but loginName can
 * only be written.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 手机号是否已有用户的应答。
 */
public class ConfirmResponse extends RespEntity {

    private String isExist;
    private String loginName;

    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    public String getIsExist() {
        return isExist;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

}
