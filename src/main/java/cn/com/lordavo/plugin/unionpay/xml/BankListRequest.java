package cn.com.lordavo.plugin.unionpay.xml;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;

/**
 * Card requests: the bound-card list, supported banks, card info, binding a card, the default card
 * and deleting a card. Requests of the logged-in user carry its login name; without a login they
 * fail with "creatxml_false".
 */
public final class BankListRequest {

    /** The logged-in user's bound cards (GetBindPanList.Req). */
    public static String build() {
        if (Configure.loginUserEntity == null) {
            return "creatxml_false";
        }
        return XmlCommon.document("GetBindPanList.Req", "loginName", Configure.loginUserEntity.getUserName());
    }

    /** The banks supported for a card type (GetBankList.Req). */
    public static String build(String panType) {
        return XmlCommon.document("GetBankList.Req", "panType", panType);
    }

    /** What card a number is, for the phone that will get the SMS code (GetPanInfo.Req). */
    public static String build(String pan, String mobileNumber) {
        return XmlCommon.document("GetPanInfo.Req", "pan", pan, "mobileNumber", mobileNumber);
    }

    /** Binds the card an order was paid with to the account registered after it (GuideBindPan.Req). */
    public static String build(String pan, String panDate, String cvn2, String pin, String merchantId,
            String merchantOrderId, String merchantOrderTime) {
        return XmlCommon.document("GuideBindPan.Req", "pan", pan, "panDate", panDate, "cvn2", cvn2, "pin", pin,
                "merchantId", merchantId, "merchantOrderId", merchantOrderId, "merchantOrderTime", merchantOrderTime);
    }

    /** Binds a card to the logged-in user (BindPan.Req). */
    public static String buildBindCardXml(String pan, String mobileNumber, String mobileMac, String isDefault,
            String cvn2, String panDate, String pin, String panBankId) {
        if (Configure.loginUserEntity == null) {
            return "creatxml_false";
        }
        return XmlCommon.document("BindPan.Req", "loginName", Configure.loginUserEntity.getUserName(),
                "mobileNumber", mobileNumber, "mobileMac", mobileMac, "pan", pan, "panBankId", panBankId,
                "pin", pin, "panDate", panDate, "cvn2", cvn2, "isDefault", isDefault);
    }

    /** Makes a bound card the default one (SetDefaultPan.Req). */
    public static String createSaveXml(BankCardEntity card) {
        return cardRequest("SetDefaultPan.Req", card);
    }

    /** Deletes a bound card (DeletePan.Req). */
    public static String createDeleteXml(BankCardEntity card) {
        return cardRequest("DeletePan.Req", card);
    }

    private static String cardRequest(String application, BankCardEntity card) {
        if (Configure.loginUserEntity == null || card == null) {
            return "creatxml_false";
        }
        return XmlCommon.document(application, "loginName", Configure.loginUserEntity.getUserName(),
                "pan", card.getCardId());
    }

}
