/*
 * SMS-code reply shared across screens. It holds secureInfo, mobileNumber and mobileMac, but only
 * secureInfo has a getter.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 短信验证码应答（各界面共用）。
 */
public class ChangePwResult extends RespEntity {

    private String secureInfo;
    private String mobileNumber;
    private String mobileMac;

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

}
