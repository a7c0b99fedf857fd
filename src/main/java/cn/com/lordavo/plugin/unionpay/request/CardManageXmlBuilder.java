package cn.com.lordavo.plugin.unionpay.request;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.xml.XmlCommon;

/**
 * The SMS code for paying with a bound card: GetMobileMac.Req naming the logged-in user and the
 * card's number, the code going to the phone bound with that card. Without a login it fails with
 * "creatxml_false".
 */
public final class CardManageXmlBuilder {

    public static String build(String pan, String misc) {
        if (Configure.loginUserEntity == null) {
            return "creatxml_false";
        }
        return XmlCommon.document("GetMobileMac.Req", "loginName", Configure.loginUserEntity.getUserName(), "pan", pan,
                "misc", misc);
    }

}
