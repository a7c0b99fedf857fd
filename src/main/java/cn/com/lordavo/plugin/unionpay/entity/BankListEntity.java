package cn.com.lordavo.plugin.unionpay.entity;

import java.util.List;

/**
 * 支持的银行列表的应答。
 */
public class BankListEntity {

    private List<String> bankList;
    private String msgExt;
    private String misc;
    private String respCode;
    private String respDesc;

    public void setBankList(List<String> bankList) {
        this.bankList = bankList;
    }

    public List<String> getBankList() {
        return bankList;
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
