/*
 * Builds the "UpPay.Rsp" XML string from a UpPayResponseEntity. It writes ten child elements of a
 * "upomp" root in fixed order: the merchant order fields, the four cups fields, then respCode and
 * respDesc. Unlike the request builders, it calls no XmlCommon header or footer writer, so the
 * only failure path is an exception during writing, which yields "creatxml_false". A null entity
 * is accepted and produces a document in which every element is empty.
 */
package cn.com.lordavo.plugin.unionpay.xml;

import android.util.Xml;

import cn.com.lordavo.plugin.unionpay.entity.UpPayResponseEntity;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public final class UpPayResponseXmlBuilder {

    /**
     * Every field is guarded by e == null as well as by the getter's result, so a null entity
     * never reaches a getter. For example, an entity with respCode "A1" and all other fields null
     * gives ten elements, of which only respCode has text.
     */
    public static String build(UpPayResponseEntity e) {
        String result = "creatxml_false";
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            serializer.startTag("", "upomp");
            // This is set before the first child element, because attributes must directly follow
            // startTag.
            serializer.attribute("", "application", "UpPay.Rsp");
            serializer.startTag("", "merchantId");
            // Only null is replaced here; an empty string passes through to text unchanged, which
            // writes the same empty element.
            if (e == null || e.getMerchantId() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getMerchantId());
            }
            serializer.endTag("", "merchantId");

            serializer.startTag("", "merchantOrderId");
            if (e == null || e.getMerchantOrderId() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getMerchantOrderId());
            }
            serializer.endTag("", "merchantOrderId");

            serializer.startTag("", "merchantOrderTime");
            if (e == null || e.getMerchantOrderTime() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getMerchantOrderTime());
            }
            serializer.endTag("", "merchantOrderTime");

            serializer.startTag("", "merchantOrderAmt");
            if (e == null || e.getMerchantOrderAmt() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getMerchantOrderAmt());
            }
            serializer.endTag("", "merchantOrderAmt");

            serializer.startTag("", "cupsQid");
            if (e == null || e.getCupsQid() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getCupsQid());
            }
            serializer.endTag("", "cupsQid");

            serializer.startTag("", "cupsTraceNum");
            if (e == null || e.getCupsTraceNum() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getCupsTraceNum());
            }
            serializer.endTag("", "cupsTraceNum");

            serializer.startTag("", "cupsTraceTime");
            if (e == null || e.getCupsTraceTime() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getCupsTraceTime());
            }
            serializer.endTag("", "cupsTraceTime");

            serializer.startTag("", "cupsRespCode");
            if (e == null || e.getCupsRespCode() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getCupsRespCode());
            }
            serializer.endTag("", "cupsRespCode");

            serializer.startTag("", "respCode");
            if (e == null || e.getRespCode() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getRespCode());
            }
            serializer.endTag("", "respCode");

            serializer.startTag("", "respDesc");
            if (e == null || e.getRespDesc() == null) {
                serializer.text("");
            } else {
                serializer.text(e.getRespDesc());
            }
            serializer.endTag("", "respDesc");

            // The root closes right after respDesc, with no footer step in between.
            serializer.endTag("", "upomp");
            serializer.endDocument();
            // Reached once all ten elements and the closing root tag are written; this is the only
            // place the marker is replaced.
            result = writer.toString();
        } catch (Exception ex) {
            try {
                writer.close();
            } catch (Exception exx) {

            }
            // The finally block runs before this return takes effect; closing the StringWriter a
            // second time there changes nothing.
            return "creatxml_false";
        } finally {
            try {
                writer.close();
            } catch (Exception e2) {

            }
        }
        // This returns either the full response document or, if an exception was thrown, the
        // marker from the catch.
        return result;
    }

}
