package cn.com.lordavo.plugin.unionpay.request;

import cn.com.lordavo.plugin.unionpay.xml.XmlCommon;

/**
 * The SMS code for paying with a bound card: GetMobileMac.Req keyed by the card's bindId, the code
 * going to the phone bound with that card.
 */
public final class CardManageXmlBuilder {

    public static String build(String bindId, String misc) {
        return XmlCommon.document("GetMobileMac.Req", "bindId", bindId, "misc", misc);
    }

}
