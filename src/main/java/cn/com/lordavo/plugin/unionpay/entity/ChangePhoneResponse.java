package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 修改绑定手机的应答。
 */
public class ChangePhoneResponse {

    private String newMobileNumber;
    private String loginName;
    private String mobileNumber;
    private String mobileMac;
    private String msgExt;
    private String misc;
    private String respCode;
    private String respDesc;

    public void setNewMobileNumber(String newMobileNumber) {
        this.newMobileNumber = newMobileNumber;
    }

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

    public void setMsgExt(String msgExt) {
        this.msgExt = msgExt;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public String getRespMsg() {
        return respDesc;
    }

}
