/*
 * Turns payment entities into "upomp" request documents returned as strings, with one build
 * overload per message: CommonPay.Req from a PayforOrderXmlEntity and CheckOrder.Req from a
 * CheckOrderEntity. Each overload opens the root with its application attribute and calls
 * XmlCommon.writeHeader. It continues only when that call does not return the "creatxml_false"
 * marker; the check-order path also needs XmlCommon.writeFooter to pass before the root is closed.
 * Every element is written in a fixed order, empty when the entity has no value, and any exception
 * collapses the result to the marker.
 */
package cn.com.lordavo.plugin.unionpay.xml;

import android.util.Xml;

import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public final class PayOrderXmlBuilder {

    /**
     * Returns the CommonPay.Req document with 23 child elements, or "creatxml_false" when the
     * header step fails or writing throws. A null entity makes the first getter throw a
     * NullPointerException, which the catch also turns into the marker.
     */
    public static String build(PayforOrderXmlEntity entity) {
        String result = "creatxml_false";
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            serializer.startTag("", "upomp");
            // This is written before the header because XmlPull serializers accept attributes only
            // right after startTag, before any child content.
            serializer.attribute("", "application", "CommonPay.Req");
            // result still holds the marker at this point, so the comparison reads as "continue
            // unless writeHeader returned the marker". writeHeader's return value is not kept.
            if (!result.equals(XmlCommon.writeHeader(serializer))) {
                serializer.startTag("", "payType");
                // Null and empty values both produce an element with empty text, so the element is
                // still present. For example, payType "" and loginName null give empty payType and
                // loginName elements, while a password of "x" is written as "x". The same pattern
                // repeats for every field below.
                if (entity.getPayType() == null || "".equals(entity.getPayType())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getPayType());
                }
                serializer.endTag("", "payType");

                serializer.startTag("", "loginName");
                if (entity.getLoginName() == null || "".equals(entity.getLoginName())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getLoginName());
                }
                serializer.endTag("", "loginName");

                serializer.startTag("", "password");
                if (entity.getPassword() == null || "".equals(entity.getPassword())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getPassword());
                }
                serializer.endTag("", "password");

                serializer.startTag("", "mobileNumber");
                if (entity.getMobileNumber() == null || "".equals(entity.getMobileNumber())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMobileNumber());
                }
                serializer.endTag("", "mobileNumber");

                serializer.startTag("", "mobileMac");
                if (entity.getMobileMac() == null || "".equals(entity.getMobileMac())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMobileMac());
                }
                serializer.endTag("", "mobileMac");

                serializer.startTag("", "validateCode");
                if (entity.getValidateCode() == null || "".equals(entity.getValidateCode())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getValidateCode());
                }
                serializer.endTag("", "validateCode");

                // pan, pin, panDate and cvn2 are copied from the entity exactly as given; this
                // method does no formatting or checking of their content.
                serializer.startTag("", "pan");
                if (entity.getPan() == null || "".equals(entity.getPan())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getPan());
                }
                serializer.endTag("", "pan");

                serializer.startTag("", "pin");
                if (entity.getPin() == null || "".equals(entity.getPin())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getPin());
                }
                serializer.endTag("", "pin");

                serializer.startTag("", "panDate");
                if (entity.getPanDate() == null || "".equals(entity.getPanDate())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getPanDate());
                }
                serializer.endTag("", "panDate");

                serializer.startTag("", "cvn2");
                if (entity.getCvn2() == null || "".equals(entity.getCvn2())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getCvn2());
                }
                serializer.endTag("", "cvn2");

                serializer.startTag("", "merchantName");
                if (entity.getMerchantName() == null || "".equals(entity.getMerchantName())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantName());
                }
                serializer.endTag("", "merchantName");

                serializer.startTag("", "merchantId");
                if (entity.getMerchantId() == null || "".equals(entity.getMerchantId())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantId());
                }
                serializer.endTag("", "merchantId");

                serializer.startTag("", "merchantOrderId");
                if (entity.getMerchantOrderId() == null || "".equals(entity.getMerchantOrderId())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantOrderId());
                }
                serializer.endTag("", "merchantOrderId");

                serializer.startTag("", "merchantOrderTime");
                if (entity.getMerchantOrderTime() == null || "".equals(entity.getMerchantOrderTime())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantOrderTime());
                }
                serializer.endTag("", "merchantOrderTime");

                // The amount is written as the entity's string, with no numeric parsing or
                // conversion here.
                serializer.startTag("", "merchantOrderAmt");
                if (entity.getMerchantOrderAmt() == null || "".equals(entity.getMerchantOrderAmt())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantOrderAmt());
                }
                serializer.endTag("", "merchantOrderAmt");

                serializer.startTag("", "merchantOrderDesc");
                if (entity.getMerchantOrderDesc() == null || "".equals(entity.getMerchantOrderDesc())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantOrderDesc());
                }
                serializer.endTag("", "merchantOrderDesc");

                serializer.startTag("", "transTimeout");
                if (entity.getTransTimeout() == null || "".equals(entity.getTransTimeout())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getTransTimeout());
                }
                serializer.endTag("", "transTimeout");

                serializer.startTag("", "backEndUrl");
                if (entity.getBackEndUrl() == null || "".equals(entity.getBackEndUrl())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getBackEndUrl());
                }
                serializer.endTag("", "backEndUrl");

                serializer.startTag("", "sign");
                if (entity.getSign() == null || "".equals(entity.getSign())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getSign());
                }
                serializer.endTag("", "sign");

                serializer.startTag("", "merchantPublicCert");
                if (entity.getMerchantPublicCert() == null || "".equals(entity.getMerchantPublicCert())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantPublicCert());
                }
                serializer.endTag("", "merchantPublicCert");

                serializer.startTag("", "msgExt");
                if (entity.getMsgExt() == null || "".equals(entity.getMsgExt())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMsgExt());
                }
                serializer.endTag("", "msgExt");

                serializer.startTag("", "misc");
                if (entity.getMisc() == null || "".equals(entity.getMisc())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMisc());
                }
                serializer.endTag("", "misc");

                // activityId has no source in the entity and is always written empty.
                serializer.startTag("", "activityId");
                serializer.text("");
                serializer.endTag("", "activityId");

                // The root closes directly after activityId; unlike the check-order overload, this
                // path calls no footer writer.
                serializer.endTag("", "upomp");
                serializer.endDocument();
                // Reached only after all 23 elements are written, so the marker is replaced by the
                // whole document.
                result = writer.toString();
            }
        } catch (Exception e) {
            // Closing here and again in finally does nothing to the result, since the text is
            // already held in result or the marker is returned.
            try {
                writer.close();
            } catch (Exception e1) {

            }
            // The finally block runs before this return takes effect.
            return "creatxml_false";
        } finally {
            try {
                writer.close();
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Returns the CheckOrder.Req document holding merchantId, merchantOrderId, merchantOrderTime
     * and sign, in that order. It returns "creatxml_false" if writeHeader or writeFooter returns
     * that marker or if writing throws.
     */
    public static String build(CheckOrderEntity entity) {
        String result = "creatxml_false";
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            serializer.startTag("", "upomp");
            serializer.attribute("", "application", "CheckOrder.Req");
            // As in the pay-order overload, writing stops here when XmlCommon.writeHeader returns
            // the marker.
            if (!result.equals(XmlCommon.writeHeader(serializer))) {
                serializer.startTag("", "merchantId");
                if (entity.getMerchantId() == null || "".equals(entity.getMerchantId())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantId());
                }
                serializer.endTag("", "merchantId");

                serializer.startTag("", "merchantOrderId");
                if (entity.getMerchantOrderId() == null || "".equals(entity.getMerchantOrderId())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantOrderId());
                }
                serializer.endTag("", "merchantOrderId");

                serializer.startTag("", "merchantOrderTime");
                if (entity.getMerchantOrderTime() == null || "".equals(entity.getMerchantOrderTime())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getMerchantOrderTime());
                }
                serializer.endTag("", "merchantOrderTime");

                serializer.startTag("", "sign");
                if (entity.getSign() == null || "".equals(entity.getSign())) {
                    serializer.text("");
                } else {
                    serializer.text(entity.getSign());
                }
                serializer.endTag("", "sign");
                // The footer is written after sign and before the root closes. If writeFooter
                // returns the marker, the root is left open, result keeps the marker and the
                // partial text in writer is dropped.
                if (!result.equals(XmlCommon.writeFooter(serializer))) {
                    serializer.endTag("", "upomp");
                    serializer.endDocument();
                    result = writer.toString();
                }
            }
        } catch (Exception e) {
            try {
                writer.close();
            } catch (Exception e1) {

            }
            // result can only be the marker here: it is replaced by the last statement of the try,
            // and nothing after that can throw.
            return result;
        } finally {
            try {
                writer.close();
            } catch (Exception e) {

            }
        }
        // This returns either the finished document or the unchanged marker.
        return result;
    }

}
