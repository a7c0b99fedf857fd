/*
 * Turns a card-binding response XML string into a BankCardEntity. parse creates a fresh XmlParser
 * and runs it with this object as the handler, then returns the entity that startDocument created
 * and characters filled in. Each text value goes to the one setter whose name matches the parser's
 * current element. The entity and parser are instance fields, so one instance holds the state of
 * one parse at a time.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class BankCardBindDecoder implements XmlHandler {
    private XmlParser parser;
    private BankCardEntity entity;

    /**
     * Returns null when parsing throws SAXException, ParserConfigurationException or IOException,
     * because the local is only assigned after parse returns. It also stays null if startDocument
     * never ran.
     */
    public final BankCardEntity parse(String xml) {
        BankCardEntity entity = null;

        parser = new XmlParser();
        try {
            parser.parse(xml, this);
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e) {
        }

        return entity;
    }

    @Override
    public final void startDocument() {
        entity = new BankCardEntity();
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void characters(String data) {
        // Names are matched exactly and case-sensitively. Text under any other element is ignored,
        // and a repeated element overwrites the earlier value.
        String currentPath = parser.currentElement();

        if (currentPath.equals("mobileNumber")) {
            entity.setMobileNumber(data);
        } else if (currentPath.equals("loginName")) {
            entity.setLoginName(data);
        } else if (currentPath.equals("mobileMac")) {
            entity.setMobileMac(data);
        } else if (currentPath.equals("panType")) {
            entity.setPanType(data);
        } else if (currentPath.equals("panBankId")) {
            entity.setPanBankId(data);
        } else if (currentPath.equals("pan")) {
            entity.setPan(data);
        } else if (currentPath.equals("pin")) {
            entity.setPin(data);
        } else if (currentPath.equals("panDate")) {
            entity.setPanDate(data);
        } else if (currentPath.equals("cvn2")) {
            entity.setCvn2(data);
        } else if (currentPath.equals("isDefault")) {
            entity.setIsDefault(data);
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

    @Override
    public final void endElement(String uri) {
    }

}
