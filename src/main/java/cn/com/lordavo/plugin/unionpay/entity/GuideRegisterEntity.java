package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 注册用户的应答。
 */
public class GuideRegisterEntity extends RespEntity {
}
