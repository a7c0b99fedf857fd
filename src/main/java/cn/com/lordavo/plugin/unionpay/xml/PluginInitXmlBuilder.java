/*
 * Builds the "PluginInit.Req" request as an XML string from a config version and a merchant id,
 * placing five elements between the XmlCommon.writeHeader and writeFooter calls. result is reused
 * across the steps: it holds writeHeader's return, then writeFooter's, then the document. Each
 * comparison with "creatxml_false" decides whether to go on.
 */
package cn.com.lordavo.plugin.unionpay.xml;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public final class PluginInitXmlBuilder {

    public static String build(String configVersion, String merchantId) {
        String result = "creatxml_false";
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            serializer.startTag("", "upomp");
            serializer.attribute("", "application", "PluginInit.Req");
            result = XmlCommon.writeHeader(serializer);
            if (!"creatxml_false".equals(result)) {
                serializer.startTag("", "configVersion");
                // configVersion goes straight to text with no null or empty check, unlike
                // merchantId below.
                serializer.text(configVersion);
                serializer.endTag("", "configVersion");
                serializer.startTag("", "sessionID");
                serializer.text("");
                serializer.endTag("", "sessionID");
                serializer.startTag("", "merchantId");
                // A null or empty merchant id gives an empty merchantId element, so the element is
                // always present.
                if (merchantId == null || "".equals(merchantId)) {
                    serializer.text("");
                } else {
                    serializer.text(merchantId);
                }
                serializer.endTag("", "merchantId");
                serializer.startTag("", "configFile");
                serializer.text("");
                serializer.endTag("", "configFile");
                serializer.startTag("", "configFileHash");
                serializer.text("");
                serializer.endTag("", "configFileHash");
                result = XmlCommon.writeFooter(serializer);

                // If writeFooter returned the marker, result keeps it and the root is never
                // closed.
                if (!"creatxml_false".equals(result)) {
                    serializer.endTag("", "upomp");
                    serializer.endDocument();
                    result = writer.toString();
                }
            }
        } catch (Exception e) {
            try {
                writer.close();
            } catch (Exception ex) {

            }
            // Unlike the other builders, this catch does not return; it sets the marker and falls
            // through to the final return after finally.
            result = "creatxml_false";
        } finally {
            try {
                writer.close();
            } catch (Exception e) {

            }
        }
        return result;
    }
}
