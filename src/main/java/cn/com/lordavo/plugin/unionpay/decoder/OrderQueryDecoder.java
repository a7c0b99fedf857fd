/*
 * Decodes an order query response into a CheckOrderEntity covering merchant, order, payment and
 * response fields. parse builds a new XmlParser and runs it with this handler. startDocument
 * creates the entity and clears certBuffer, and characters dispatches each text chunk by the
 * current element name. merchantPublicCert is the one field assembled from several chunks, through
 * certBuffer, so its text is joined even when split across callbacks.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class OrderQueryDecoder implements XmlHandler {
    private XmlParser parser;
    private CheckOrderEntity entity;
    /**
     * Accumulates all merchantPublicCert text of the current parse. It must be emptied at each
     * document start, or a previous certificate would prefix the next one.
     */
    private String certBuffer = "";

    /**
     * @param  xml 返回的xml字符串
     */
    public final CheckOrderEntity parse(String xml) {
        // Null when a caught exception interrupts parsing, since the assignment below only runs
        // after parse returns.
        CheckOrderEntity entity = null;
        this.parser = new XmlParser();
        try {
            parser.parse(xml, this);
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e) {

        }

        return entity;
    }

    /* (non-Javadoc)
     * @see cn.com.lordavo.plugin.unionpay.decoder.XmlHandler#startDocument()
     */
    @Override
    public final void startDocument() {
        entity = new CheckOrderEntity();
        certBuffer = "";
    }

    /* (non-Javadoc)
     * @see cn.com.lordavo.plugin.unionpay.decoder.XmlHandler#startElement(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void startElement(String uri, Attributes attributes) {

    }

    /* (non-Javadoc)
     * @see cn.com.lordavo.plugin.unionpay.decoder.XmlHandler#endDocument()
     */
    @Override
    public final void endDocument() {

    }

    /* (non-Javadoc)
     * @see cn.com.lordavo.plugin.unionpay.decoder.XmlHandler#characters(java.lang.String)
     */
    @Override
    public final void characters(String data) {
        // The element name decides the target field, and names not listed below are ignored.
        final String currentPath = parser.currentElement();

        // All fields other than the certificate take the text of a single callback, so a second
        // callback for the same element replaces the value rather than appending to it.
        if (currentPath.equals("merchantName")) {
            entity.setMerchantName(data);
        } else if (currentPath.equals("merchantId")) {
            entity.setMerchantId(data);
        } else if (currentPath.equals("merchantOrderId")) {
            entity.setMerchantOrderId(data);
        } else if (currentPath.equals("merchantOrderTime")) {
            entity.setMerchantOrderTime(data);
        } else if (currentPath.equals("merchantOrderAmt")) {
            entity.setMerchantOrderAmt(data);
        } else if (currentPath.equals("orderTimeout")) {
            entity.setOrderTimeout(data);
        } else if (currentPath.equals("transTimeout")) {
            entity.setTransTimeout(data);
        } else if (currentPath.equals("merchantOrderDesc")) {
            entity.setMerchantOrderDesc(data);
        } else if (currentPath.equals("payChannel")) {
            entity.setPayChannel(data);
        } else if (currentPath.equals("backEndUrl")) {
            entity.setBackEndUrl(data);
        } else if (currentPath.equals("sign")) {
            entity.setSign(data);
        } else if (currentPath.equals("merchantPublicCert")) {
            // Example: chunks AB and CD arriving in two calls leave certBuffer as ABCD. The entity
            // is set to the full buffer after every chunk, so it always holds all the text seen so
            // far. Two merchantPublicCert elements in one document are joined the same way.
            certBuffer += data;
            entity.setMerchantPublicCert(certBuffer);
        } else if (currentPath.equals("payResultUrl")) {
            entity.setPayResultUrl(data);
        } else if (currentPath.equals("orderStatus")) {
            entity.setOrderStatus(data);
        } else if (currentPath.equals("orderSource")) {
            entity.setOrderSource(data);
        } else if (currentPath.equals("payMent")) {
            entity.setPayMent(data);
        } else if (currentPath.equals("payMentDesc")) {
            entity.setPayMentDesc(data);
        } else if (currentPath.equals("productName")) {
            entity.setProductName(data);
        } else if (currentPath.equals("payRemainTime")) {
            entity.setPayRemainTime(data);
        } else if (currentPath.equals("msgExt")) {
            entity.setMsgExt(data);
        } else if (currentPath.equals("misc")) {
            entity.setMisc(data);
        } else if (currentPath.equals("respCode")) {
            entity.setRespCode(data);
        } else if (currentPath.equals("respDesc")) {
            entity.setRespDesc(data);
        }
    }

    /* (non-Javadoc)
     * @see cn.com.lordavo.plugin.unionpay.decoder.XmlHandler#endElement(java.lang.String)
     */
    @Override
    public final void endElement(String uri) {

    }

}
