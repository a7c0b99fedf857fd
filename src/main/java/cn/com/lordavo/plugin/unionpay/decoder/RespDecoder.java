/*
 * Subclasses supply only newEntity. parse, the SAX callbacks and the field mapping are final here,
 * so subclasses differ only in the entity type they get back. parse creates an XmlParser, and
 * startDocument calls newEntity, so each parse fills a new object.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.RespEntity;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Decodes a response that carries only msgExt, misc, respCode and respDesc into a fresh entity
 * of the subclass's kind.
 */
public abstract class RespDecoder<T extends RespEntity> implements XmlHandler {
    private XmlParser parser;
    private T entity;

    /**
     * Called once per parse at startDocument. It must not return null, since characters writes
     * straight into the result.
     */
    protected abstract T newEntity();

    /**
     * Returns null if parsing throws.
     */
    public final T parse(String xml) {
        T entity = null;
        // Set before parsing, because characters asks it for the current element.
        this.parser = new XmlParser();
        try {
            parser.parse(xml, this);
            // Reached only when parse does not throw; null input or malformed XML gives null.
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e) {
        }
        return entity;
    }

    @Override
    public final void startDocument() {
        entity = newEntity();
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void characters(String data) {
        // XmlParser resets the name to "" after each end tag, so text between elements never
        // matches a branch.
        String currentPath = parser.currentElement();

        if(currentPath.equals("msgExt")){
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
