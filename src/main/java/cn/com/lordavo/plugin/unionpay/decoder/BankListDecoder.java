/*
 * Turns a supported-bank XML reply into a BankListEntity. decode passes this handler to an
 * XmlParser, which calls startDocument, characters and endDocument in that order. characters asks
 * the parser which element encloses the text and files the text into the entity. It collects every
 * panBank value into a list, which endDocument attaches.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.BankListEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Decodes the supported-bank list; each panBank is one bank.
 */
public final class BankListDecoder implements XmlHandler {
    private XmlParser parser;
    private BankListEntity entity;
    /**
     * Holds panBank text in document order; duplicates are kept.
     */
    private List<String> items;

    /**
     * Returns null if parsing throws.
     */
    public final BankListEntity decode(String xml) {
        BankListEntity entity = null;
        // A new parser for each call, since characters reads the element name from this field.
        this.parser = new XmlParser();
        try {
            parser.parse(xml, this);
            // Reached only if parse returns normally; on any exception, including null xml, the
            // result stays null.
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e) {
        }
        return entity;
    }

    @Override
    public final void startDocument() {
        // Made anew for each document, so results from separate calls never mix.
        entity = new BankListEntity();
        items = new ArrayList<String>();
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {
    }

    @Override
    public final void endDocument() {
        entity.setBankList(items);
    }

    @Override
    public final void characters(String data) {
        // Names are matched exactly; text under any other element is dropped.
        String currentPath = parser.currentElement();

        if(currentPath.equals("panBank")){
            items.add(data);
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
