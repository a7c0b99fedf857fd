package cn.com.lordavo.plugin.unionpay.xml;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Shared parts of the request documents. writeHeader goes right after the root's application
 * attribute, writeFooter just before the root closes; each returns "creatxml_false" on failure.
 * The requests carry no common fields of their own, so both write nothing.
 */
public final class XmlCommon {

    public static String writeHeader(XmlSerializer serializer) {
        return "";
    }

    public static String writeFooter(XmlSerializer serializer) {
        return "";
    }

    /**
     * A whole request: {@code <upomp application="...">} with the header, then one element per
     * name/value pair (a null value gives an empty element). Returns "creatxml_false" on failure.
     */
    public static String document(String application, String... namesAndValues) {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            serializer.startTag("", "upomp");
            serializer.attribute("", "application", application);
            if ("creatxml_false".equals(writeHeader(serializer))) {
                return "creatxml_false";
            }
            for (int i = 0; i < namesAndValues.length; i += 2) {
                serializer.startTag("", namesAndValues[i]);
                serializer.text(namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
                serializer.endTag("", namesAndValues[i]);
            }
            serializer.endTag("", "upomp");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "creatxml_false";
        }
    }

}
