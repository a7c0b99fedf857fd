/*
 * Reads a password change response into a PasswordEntity: the login name, old and new password and
 * the common response fields. parse runs a fresh XmlParser with this handler. startDocument
 * creates the entity, and characters stores each text value through the setter named by the
 * current element.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.PasswordEntity;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class PasswordDecoder implements XmlHandler {
    private XmlParser parser;
    private PasswordEntity entity;

    public final PasswordEntity  parse(String xml) {
        // Returned as null when parsing fails with one of the caught exceptions.
        PasswordEntity entity = null;
        this.parser = new XmlParser();
        try {
            parser.parse(xml,this);
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e){
        }
        return entity;
    }



    @Override
    public final void startDocument() {
        entity = new PasswordEntity();

    }

    @Override
    public final void startElement(String uri, Attributes attributes) {

    }

    @Override
    public final void endDocument() {

    }

    @Override
    public final void characters(String data) {
        // password and newPassword are compared as whole names, so neither captures the other's
        // text. Unmatched elements are dropped, and a repeated element keeps its last value.
        final String currentPath = parser.currentElement();

        if (currentPath.equals("loginName")) {
            entity.setLoginName(data);
        } else if (currentPath.equals("password")) {
            entity.setPassword(data);
        } else if (currentPath.equals("newPassword")) {
            entity.setNewPassword(data);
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
