/*
 * Base type for the responses in this package. It stores the four common fields as strings and
 * implements Serializable, so subclasses such as PayforOrderXmlEntity inherit both.
 */
package cn.com.lordavo.plugin.unionpay.entity;

import java.io.Serializable;

/**
 * 各应答共有的几项：msgExt、misc、应答码 respCode 和应答说明 respDesc（支付请求也带出 msgExt、misc）。
 */
public class RespEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msgExt;
    private String misc;
    private String respCode;
    private String respDesc;

    public void setMsgExt(String msgExt) {
        this.msgExt = msgExt;
    }

    public String getMsgExt() {
        return msgExt;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public String getMisc() {
        return misc;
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

    /**
     * Returns respDesc. The getter's name differs from its setter, setRespDesc.
     */
    public String getRespMsg() {
        return respDesc;
    }

}
