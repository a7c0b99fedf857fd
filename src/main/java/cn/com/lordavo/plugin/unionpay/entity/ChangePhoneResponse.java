/*
 * Reply to a change of bound phone, holding the new number, login name, mobileNumber and mobileMac
 * on top of the common fields. Only the new number can be read back.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 修改绑定手机的应答。
 */
public class ChangePhoneResponse extends RespEntity {

    private String newMobileNumber;
    private String loginName;
    private String mobileNumber;
    private String mobileMac;

    public void setNewMobileNumber(String newMobileNumber) {
        this.newMobileNumber = newMobileNumber;
    }

    /**
     * Returns newMobileNumber, not mobileNumber.
     */
    public String getMobile() {
        return newMobileNumber;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setMobileMac(String mobileMac) {
        this.mobileMac = mobileMac;
    }

}
