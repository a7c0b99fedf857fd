/*
 * The bound-card list reply: the cards as BankCardEntity objects, plus an application string that
 * is set but has no getter here.
 */
package cn.com.lordavo.plugin.unionpay.entity;

import java.util.List;

/**
 * 绑定卡列表应答。
 */
public class BankCardListEntity extends RespEntity {

    private List<BankCardEntity> cards;
    private String application;

    public void setCards(List<BankCardEntity> cards) {
        this.cards = cards;
    }

    public List<BankCardEntity> getCards() {
        return cards;
    }

    public void setApplication(String application) {
        this.application = application;
    }

}
