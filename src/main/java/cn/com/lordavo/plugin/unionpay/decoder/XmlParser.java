package cn.com.lordavo.plugin.unionpay.decoder;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Walks an XML document with SAX and hands each event to an XmlHandler. Text is delivered only
 * inside an element that is open, so the whitespace between elements never reaches a decoder, and
 * in one piece, though SAX may split it (at an escaped character, for example).
 */
public final class XmlParser {
    private String current = "";

    /**
     * Name of the element whose text is being delivered ("" between elements).
     */
    public String currentElement() {
        return current;
    }

    public void parse(String xml, final XmlHandler handler)
            throws SAXException, ParserConfigurationException, IOException {
        if (xml == null) {
            throw new IOException("no data");
        }
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)),
                new DefaultHandler() {
                    private final StringBuilder text = new StringBuilder();

                    private void flush() {
                        if (text.length() > 0) {
                            handler.characters(text.toString());
                            text.setLength(0);
                        }
                    }

                    @Override
                    public void startDocument() {
                        handler.startDocument();
                    }

                    @Override
                    public void endDocument() {
                        handler.endDocument();
                    }

                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) {
                        flush();
                        current = qName;
                        handler.startElement(qName, attributes);
                    }

                    @Override
                    public void endElement(String uri, String localName, String qName) {
                        flush();
                        current = "";
                        handler.endElement(qName);
                    }

                    @Override
                    public void characters(char[] ch, int start, int length) {
                        if (!"".equals(current)) {
                            text.append(ch, start, length);
                        }
                    }
                });
    }

}
