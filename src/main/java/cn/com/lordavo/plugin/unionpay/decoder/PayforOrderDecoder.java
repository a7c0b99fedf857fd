/*
 * Decodes a payment response into a PayforOrderXmlEntity holding payer, card, merchant order,
 * settlement and CUPS trace fields, plus the common response fields. Unlike the other decoders,
 * the entry point is getParserData and the class is not final, though every handler method is
 * final. getParserData creates a new XmlParser and runs it with this handler. startDocument
 * creates the entity, and characters copies each text value to the setter matching the current
 * element name.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PayforOrderDecoder implements XmlHandler {
    private XmlParser parser;
    /**
     * Set only in startDocument; getParserData reads it after the parser returns.
     */
    private PayforOrderXmlEntity entity;

    @Override
    public final void startDocument() {
        // A new entity is made for each document, so a reused decoder does not carry fields over
        // from an earlier response.
        entity = new PayforOrderXmlEntity();
    }

    @Override
    public final void startElement(String nodeName, Attributes attributes) {
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void characters(String nodeValue) {
        // This is the parser created by the current getParserData call, so characters only reads
        // the right element name while that call is running.
        String currentPath = this.parser.currentElement();

        // Each branch is an exact, case-sensitive name match. Text for an element missing from
        // this chain is discarded, and a repeated element keeps only its last value.
        if (currentPath.equals("payType")) {
            this.entity.setPayType(nodeValue);
        } else if (currentPath.equals("loginName")) {
            this.entity.setLoginName(nodeValue);
        } else if (currentPath.equals("password")) {
            this.entity.setPassword(nodeValue);
        } else if (currentPath.equals("mobileNumber")) {
            this.entity.setMobileNumber(nodeValue);
        } else if (currentPath.equals("mobileMac")) {
            this.entity.setMobileMac(nodeValue);
        } else if (currentPath.equals("validateCode")) {
            this.entity.setValidateCode(nodeValue);
        } else if (currentPath.equals("pan")) {
            this.entity.setPan(nodeValue);
        } else if (currentPath.equals("pin")) {
            this.entity.setPin(nodeValue);
        } else if (currentPath.equals("panDate")) {
            this.entity.setPanDate(nodeValue);
        } else if (currentPath.equals("cvn2")) {
            this.entity.setCvn2(nodeValue);
        } else if (currentPath.equals("merchantName")) {
            this.entity.setMerchantName(nodeValue);
        } else if (currentPath.equals("merchantId")) {
            this.entity.setMerchantId(nodeValue);
        } else if (currentPath.equals("merchantOrderId")) {
            this.entity.setMerchantOrderId(nodeValue);
        } else if (currentPath.equals("merchantOrderTime")) {
            this.entity.setMerchantOrderTime(nodeValue);
        } else if (currentPath.equals("merchantOrderAmt")) {
            this.entity.setMerchantOrderAmt(nodeValue);
        } else if (currentPath.equals("merchantOrderDesc")) {
            this.entity.setMerchantOrderDesc(nodeValue);
        } else if (currentPath.equals("transTimeout")) {
            this.entity.setTransTimeout(nodeValue);
        } else if (currentPath.equals("backEndUrl")) {
            this.entity.setBackEndUrl(nodeValue);
        } else if (currentPath.equals("sign")) {
            this.entity.setSign(nodeValue);
        } else if (currentPath.equals("merchantPublicCert")) {
            // The certificate is taken from one callback as is. Nothing is accumulated, so only
            // the last text chunk for this element remains.
            this.entity.setMerchantPublicCert(nodeValue);
        } else if (currentPath.equals("settleDate")) {
            this.entity.setSettleDate(nodeValue);
        } else if (currentPath.equals("setlAmt")) {
            this.entity.setSetlAmt(nodeValue);
        } else if (currentPath.equals("setlCurrency")) {
            this.entity.setSetlCurrency(nodeValue);
        } else if (currentPath.equals("converRate")) {
            this.entity.setConverRate(nodeValue);
        } else if (currentPath.equals("cupsQid")) {
            this.entity.setCupsQid(nodeValue);
        } else if (currentPath.equals("cupsTraceNum")) {
            this.entity.setCupsTraceNum(nodeValue);
        } else if (currentPath.equals("cupsTraceTime")) {
            this.entity.setCupsTraceTime(nodeValue);
        } else if (currentPath.equals("cupsRespCode")) {
            this.entity.setCupsRespCode(nodeValue);
        } else if (currentPath.equals("msgExt")) {
            this.entity.setMsgExt(nodeValue);
        } else if (currentPath.equals("misc")) {
            this.entity.setMisc(nodeValue);
        } else if (currentPath.equals("respCode")) {
            this.entity.setRespCode(nodeValue);
        } else if (currentPath.equals("respDesc")) {
            this.entity.setRespDesc(nodeValue);
        }
    }

    @Override
    public final void endElement(String nodeName) {
    }

    public PayforOrderXmlEntity getParserData(String strData) {
        // Stays null if SAXException, ParserConfigurationException or IOException is thrown; other
        // exceptions propagate to the caller.
        PayforOrderXmlEntity entity = null;

        this.parser = new XmlParser();
        try {
            this.parser.parse(strData, this);
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e) {
        }

        return entity;
    }
}
