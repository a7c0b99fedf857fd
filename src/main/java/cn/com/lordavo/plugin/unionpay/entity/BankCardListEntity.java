package cn.com.lordavo.plugin.unionpay.entity;

import java.util.List;

/**
 * 绑定卡列表应答。
 */
public class BankCardListEntity {

    private List<BankCardEntity> cards;
    private String application;
    private String msgExt;
    private String misc;
    private String respCode;
    private String respDesc;

    public void setCards(List<BankCardEntity> cards) {
        this.cards = cards;
    }

    public List<BankCardEntity> getCards() {
        return cards;
    }

    public void setApplication(String application) {
        this.application = application;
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
