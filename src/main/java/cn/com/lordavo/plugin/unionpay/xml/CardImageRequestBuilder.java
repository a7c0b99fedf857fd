package cn.com.lordavo.plugin.unionpay.xml;

/**
 * Asks for a new captcha; the reply names the image's URL (GetValidateCode.Req).
 */
public final class CardImageRequestBuilder {

    public static String build() {
        return XmlCommon.document("GetValidateCode.Req");
    }

}
