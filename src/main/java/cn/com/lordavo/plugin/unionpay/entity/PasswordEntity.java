/*
 * Response to a password change: adds the login name and the current and new passwords to the
 * response fields inherited from RespEntity, each filled through its own setter.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 修改密码的应答。
 */
public class PasswordEntity extends RespEntity {

    private String loginName;
    private String password;
    private String newPassword;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

}
