/*
 * Reads a bank card information response into a BankCardEntity, filling the card number, type,
 * bank, payment tips and the common response fields. parse runs a new XmlParser with this object
 * as the handler. startDocument creates the entity, and characters routes each text chunk by the
 * current element name.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class BankCardInfoDecoder  implements XmlHandler {
    private XmlParser parser;
    private BankCardEntity entity;

    /**
     * 对银行卡信息的xml进行解析
     */
    public final BankCardEntity parse(String xml)  {
        // Stays null if parsing throws one of the three caught exceptions, so callers must check
        // for null rather than catch anything.
        BankCardEntity entity = null;
        this.parser = new XmlParser();
        try {
            parser.parse(xml, this);
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e) {
        }
        return entity;
    }

    @Override
    public final void startDocument() {
        entity = new BankCardEntity();
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void characters(String data) {
        // Only eight element names are mapped. Unknown elements are skipped, and a later value for
        // the same name replaces the earlier one.
        String currentPath = parser.currentElement();

        if(currentPath.equals("pan")){
            entity.setPan(data);
        }else if(currentPath.equals("panType")){
            entity.setPanType(data);
        }else if(currentPath.equals("panBank")){
            entity.setPanBank(data);
        }else if(currentPath.equals("payTips")){
            entity.setPayTips(data);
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
