/*
 * Decodes a secure question response into a ResetPwResponse: the login name, mobile number,
 * mobileMac, the secure question, a validate code and the common response fields. parse creates a
 * fresh XmlParser on each call and passes this handler. startDocument creates the response object
 * and characters maps text by the current element name, while the other callbacks are empty.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.ResetPwResponse;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SecureQuestionDecoder  implements XmlHandler {
    private XmlParser parser;
    private ResetPwResponse entity;


    public final ResetPwResponse  parse(String xml) {
        // Null is returned when one of the caught parse exceptions is thrown.
        ResetPwResponse entity = null;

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
        entity = new ResetPwResponse();
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {

    }

    @Override
    public final void endDocument() {

    }

    @Override
    public final void characters(String data) {
        // Matching is exact and case-sensitive. Unlisted elements are skipped, and the last text
        // for a repeated element wins.
        String currentPath = parser.currentElement();

        if(currentPath.equals("loginName")){
            entity.setLoginName(data);
        }else if(currentPath.equals("mobileNumber")){
            entity.setMobileNumber(data);
        }else if(currentPath.equals("mobileMac")){
            entity.setMobileMac(data);
        }else if(currentPath.equals("secureQuestion")){
            entity.setSecureQuestion(data);
        }else if(currentPath.equals("validateCode")){
            entity.setValidateCode(data);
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
