package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 手机号是否已有用户的应答。
 */
public class ConfirmResponse {

    private String isExist;
    private String loginName;
    private String msgExt;
    private String misc;
    private String respCode;
    private String respDesc;

    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    public String getIsExist() {
        return isExist;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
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
