/*
 * Decodes a secure info response into a ChangePwResult with the mobile number, secure info,
 * mobileMac and the common response fields. parse creates a new XmlParser and runs it with this
 * handler. startDocument creates the result, and characters assigns each text value by the current
 * element name.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.ChangePwResult;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SecureInfoDecoder implements XmlHandler {
    private XmlParser parser;
    private ChangePwResult entity;

    public final ChangePwResult  parse(String xml) {
        // Remains null if parsing throws one of the three caught exceptions.
        ChangePwResult entity = null;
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
        entity = new ChangePwResult();
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {

    }

    @Override
    public final void endDocument() {

    }

    @Override
    public final void characters(String data) {
        // Names are compared exactly. Text under unlisted elements is ignored, and a repeat of a
        // listed element overwrites its value.
        String currentPath = parser.currentElement();

        if(currentPath.equals("mobileNumber")){
            entity.setMobileNumber(data);
        }else if(currentPath.equals("secureInfo")){
            entity.setSecureInfo(data);
        }else if(currentPath.equals("mobileMac")){
            entity.setMobileMac(data);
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
