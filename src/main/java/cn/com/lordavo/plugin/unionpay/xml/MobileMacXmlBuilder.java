/*
 * Builds the "GetMobileMac.Req" request as an XML string. The document has a "upomp" root with an
 * application attribute, then whatever XmlCommon.writeHeader writes, then seven child elements in
 * fixed order. Only mobileNumber and misc carry caller data; the other five are written empty. The
 * literal "creatxml_false" marks failure: it is returned when writeHeader returns it or when any
 * exception is thrown while writing.
 */
package cn.com.lordavo.plugin.unionpay.xml;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public final class MobileMacXmlBuilder {

    public static String build(String mobileNumber, String misc) {
        String result = "creatxml_false";
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
            serializer.startTag("", "upomp");
            // The attribute must come straight after startTag. XmlPull serializers reject
            // attributes once text or child tags exist, so it has to precede the header call.
            serializer.attribute("", "application", "GetMobileMac.Req");
            result = XmlCommon.writeHeader(serializer);
            if (!"creatxml_false".equals(result)) {
                serializer.startTag("", "mobileNumber");
                serializer.text(mobileNumber);
                serializer.endTag("", "mobileNumber");

                serializer.startTag("", "secureInfo");
                serializer.text("");
                serializer.endTag("", "secureInfo");

                serializer.startTag("", "mobileMac");
                serializer.text("");
                serializer.endTag("", "mobileMac");

                serializer.startTag("", "msgExt");
                serializer.text("");
                serializer.endTag("", "msgExt");

                serializer.startTag("", "misc");
                serializer.text(misc);
                serializer.endTag("", "misc");

                serializer.startTag("", "respCode");
                serializer.text("");
                serializer.endTag("", "respCode");

                serializer.startTag("", "respDesc");
                serializer.text("");
                serializer.endTag("", "respDesc");
                serializer.endTag("", "upomp");
                serializer.endDocument();
                // This line is only reached when writeHeader did not return the marker. Here
                // result, which held writeHeader's return, is replaced by the finished document.
                result = writer.toString();
            }

        } catch (Exception e) {
            result = "creatxml_false";
            try {
                writer.close();
            } catch (Exception ex) {

            }
            // The finally block still runs before this return takes effect.
            return result;
        } finally {
            try {
                writer.close();
            } catch (Exception e) {

            }
        }

        return result;
    }

}
