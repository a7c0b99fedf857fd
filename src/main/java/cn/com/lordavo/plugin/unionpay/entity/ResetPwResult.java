package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 找回密码第二步（重设密码）的应答。
 */
public class ResetPwResult {

    private String msgExt;
    private String misc;
    private String respCode;
    private String respDesc;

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
