/*
 * Reads a login reply into a LoginUserEntity: user id, login name, mobile number and the four
 * common response fields. parse runs an XmlParser with this handler. startDocument creates the
 * entity, and characters maps each element's text by the name the parser reports. The parser field
 * must therefore be set before parsing begins.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.LoginUserEntity;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Decodes a login response into a LoginUserEntity.
 */
public final class LoginResponseDecoder implements XmlHandler {
    private XmlParser parser;
    private LoginUserEntity entity;

    /**
     * Returns null if parsing throws.
     */
    public final LoginUserEntity parse(String xml) {
        LoginUserEntity entity = null;
        // Must be set before parse runs, because characters reads the element name from it.
        this.parser = new XmlParser();
        try {
            parser.parse(xml, this);
            // Kept only if parse returns normally. A null xml makes XmlParser throw IOException,
            // so that result is null too.
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e) {
        }
        return entity;
    }

    @Override
    public final void startDocument() {
        // A fresh entity for each document, so each parse call returns a separate object.
        entity = new LoginUserEntity();
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void characters(String data) {
        // Element names are matched exactly; text outside the seven listed names is ignored.
        String currentPath = parser.currentElement();

        if(currentPath.equals("userId")){
            entity.setUserId(data);
        }else if(currentPath.equals("loginName")){
            entity.setLoginName(data);
        }else if(currentPath.equals("mobileNumber")){
            // Stored through setMobile and read back with getPhone.
            entity.setMobile(data);
        }else if(currentPath.equals("msgExt")){
            entity.setMsgExt(data);
        }else if(currentPath.equals("misc")){
            entity.setMisc(data);
        }else if(currentPath.equals("respCode")){
            entity.setRespCode(data);
        }else if(currentPath.equals("respDesc")){
            entity.setRespDesc(data);
        }

    }

    @Override
    public final void endElement(String uri) {
    }

}
