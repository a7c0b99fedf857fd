/*
 * Callbacks each decoder implements: document start and end, element start and end, and element
 * text.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import org.xml.sax.Attributes;

public interface XmlHandler {
    void startDocument();

    void startElement(String uri, Attributes attributes);

    void endDocument();

    void characters(String data);

    void endElement(String uri);
}
