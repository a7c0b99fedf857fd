/*
 * Extracts the validate code URL and the common response fields from an XML response into a
 * CardImageResponse. parse creates a new XmlParser and runs it with this handler. startDocument
 * creates the response, and characters sets a field whenever the current element name matches one
 * of five names. Element start, element end and document end do nothing.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.CardImageResponse;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ValidateCodeUrlDecoder implements XmlHandler {
    private XmlParser parser;
    private CardImageResponse entity;

    public final CardImageResponse parse(String xml) {
        // Stays null if a caught parse exception occurs, so the caller gets null instead of a
        // partial response.
        CardImageResponse entity = null;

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
        entity = new CardImageResponse();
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
        // A URL split over several text callbacks keeps only its last part, since each call
        // replaces the value rather than appending to it.
        String currentPath = parser.currentElement();

        if (currentPath.equals("validateCodeUrl")) {
            entity.setValidateCodeUrl(data);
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
