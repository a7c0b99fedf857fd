/*
 * Decodes a mobile number change response into a ChangePhoneResponse with the login name, old and
 * new mobile numbers, mobileMac and the common response fields. A new XmlParser is created on each
 * parse call and run with this handler. Only startDocument, which creates the response, and
 * characters, which maps text by the current element name, carry logic.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.ChangePhoneResponse;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class MobileChangeDecoder implements XmlHandler {
    private XmlParser parser;
    private ChangePhoneResponse entity;

    public final ChangePhoneResponse parse(String xml) {
        // Stays null if parsing throws a caught exception, so a null result means the response
        // could not be read.
        ChangePhoneResponse entity = null;

        this.parser = new XmlParser();
        try {
            parser.parse(xml, this);
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e) {
        }

        return entity;
    }

    @Override
    public final void startDocument() {
        entity = new ChangePhoneResponse();
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {

    }

    @Override
    public final void endDocument() {

    }

    @Override
    public final void characters(String data) {
        // mobileNumber and newMobileNumber are distinct exact names, so each reaches its own
        // setter.
        final String currentPath = parser.currentElement();

        if (currentPath.equals("loginName")) {
            entity.setLoginName(data);
        } else if (currentPath.equals("mobileNumber")) {
            entity.setMobileNumber(data);
        } else if (currentPath.equals("newMobileNumber")) {
            entity.setNewMobileNumber(data);
        } else if (currentPath.equals("mobileMac")) {
            entity.setMobileMac(data);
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
