package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 设置默认卡的应答。
 */
public class CardSetDefaultEntity extends RespEntity {
}
