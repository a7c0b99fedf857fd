package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 短信验证码应答（各界面共用）。
 */
public class ChangePwResult {

    private String secureInfo;
    private String mobileNumber;
    private String mobileMac;
    private String msgExt;
    private String misc;
    private String respCode;
    private String respDesc;

    public void setSecureInfo(String secureInfo) {
        this.secureInfo = secureInfo;
    }

    public String getSecureInfo() {
        return secureInfo;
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
