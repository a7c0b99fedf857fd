package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 删除绑定卡的应答。
 */
public class CardDeleteEntity extends RespEntity {
}
