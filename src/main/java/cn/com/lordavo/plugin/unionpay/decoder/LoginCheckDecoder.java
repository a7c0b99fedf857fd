/*
 * Decodes a login check response into a ConfirmResponse holding the login name, an existence flag
 * and the common message and response fields. parse hands this object to a new XmlParser.
 * startDocument creates the response, and characters copies each text value to the setter matching
 * the current element name. startElement, endElement and endDocument do nothing here.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.ConfirmResponse;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 登录检查xml解析
 */
public final class LoginCheckDecoder implements XmlHandler {
    private XmlParser parser;
    private ConfirmResponse entity;

    /**
     * 登录检查返回的xml的解析方法
     */
    public final ConfirmResponse parse(final String xml) {
        // Left null when any of the three caught exceptions is thrown, which is how callers see a
        // failed parse.
        ConfirmResponse entity = null;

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
        entity = new ConfirmResponse();
    }

    @Override
    public final void startElement(final String uri, final Attributes attributes) {
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void characters(final String data) {
        // Names are compared exactly, and other elements are ignored.
        String currentPath = parser.currentElement();

        if (currentPath.equals("loginName")) {
            entity.setLoginName(data);
        } else if (currentPath.equals("isExist")) {
            entity.setIsExist(data);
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
    public final void endElement(final String uri) {
    }

}
