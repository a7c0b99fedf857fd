package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 注册引导中绑定已付款银行卡的应答。
 */
public class CardAddResult extends RespEntity {
}
