/*
 * Builds a BankCardListEntity from a card list response: one BankCardEntity per panItem element,
 * plus the list-level response fields. startElement opens a new card at each panItem. characters
 * fills either that card or the list entity, depending on the element name. endElement appends the
 * card when panItem closes, and endDocument attaches the collected list. The recharge element
 * contributes only its application attribute.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.BankCardListEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class BankCardListDecoder  implements XmlHandler {
    private XmlParser parser;
    private BankCardListEntity entity;
    /**
     * Card currently being filled. It is replaced at every panItem start, so each list entry is a
     * separate object.
     */
    private BankCardEntity currentCard;
    /**
     * Recreated in startDocument so each parse starts with an empty list. It is handed to the
     * entity only in endDocument.
     */
    private List cards;

    /**
     * 对银行卡列表的xml进行解析
     */
    public final BankCardListEntity parse(String xml)  {
        BankCardListEntity entity = null;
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
        entity = new BankCardListEntity();
        cards = new ArrayList();
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {
        if(uri.equals("panItem")){
            currentCard = new BankCardEntity();
        }
        if(uri.equals("recharge")){
            entity.setApplication(attributes.getValue("application"));
        }
    }

    @Override
    public final void endDocument() {
        entity.setCards(cards);
    }

    @Override
    public final void characters(String data) {
        // bindId through isDefault go to the open card, and msgExt through respDesc go to the list
        // entity. For example, two panItem blocks yield two cards, each with its own pan.
        String currentPath = parser.currentElement();

        if(currentPath.equals("bindId")){
            currentCard.setBindId(data);
        }else if(currentPath.equals("panType")){
            currentCard.setPanType(data);
        }else if(currentPath.equals("panBankId")){
            currentCard.setPanBankId(data);
        }else if(currentPath.equals("panBank")){
            currentCard.setPanBank(data);
        }else if(currentPath.equals("pan")){
            currentCard.setPan(data);
        }else if(currentPath.equals("mobileNumber")){
            currentCard.setMobileNumber(data);
        }else if(currentPath.equals("isDefault")){
            currentCard.setIsDefault(data);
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
        if(uri.equals("panItem")){
            cards.add(currentCard);
        }

    }

}
