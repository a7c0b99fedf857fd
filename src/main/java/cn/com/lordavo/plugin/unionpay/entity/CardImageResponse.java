/*
 * Reply to a picture-code request; it adds the image address to the common response fields.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 图形验证码地址的应答。
 */
public class CardImageResponse extends RespEntity {

    private String validateCodeUrl;

    public void setValidateCodeUrl(String validateCodeUrl) {
        this.validateCodeUrl = validateCodeUrl;
    }

    public String getValidateCodeUrl() {
        return validateCodeUrl;
    }

}
