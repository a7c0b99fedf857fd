package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 找回密码第二步（重设密码）的应答。
 */
public class ResetPwResult extends RespEntity {
}
