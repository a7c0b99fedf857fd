/*
 * Parses a configuration response into a ConfigEntity: the config version, two public keys with
 * their versions and parts, payment methods, secure questions and several scalar settings. The key
 * parts oneline, n and e share names across blocks, and so do the list entries named item. To tell
 * them apart, startElement records the last opened block in currentElement and characters uses it
 * to choose the target. Lists are created when their block starts and stored on the entity when it
 * ends.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.ConfigEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ConfigDecoder implements XmlHandler {
    private XmlParser parser;
    private ConfigEntity entity;
    private List paymentMethods;
    private List secureQuestions;
    /**
     * Name of the last started frontPubKey, upopPubKey, paymentMethod or secureQuestion element.
     * It is not cleared when that element ends or when a new document starts.
     */
    private String currentElement;

    public final ConfigEntity parse(String xml) {
        ConfigEntity entity = null;

        parser = new XmlParser();
        try {
            parser.parse(xml, this);
            entity = this.entity;
        } catch (SAXException | ParserConfigurationException | IOException e) {
        }

        return entity;
    }


    @Override
    public final void startDocument() {
        entity = new ConfigEntity();

    }

    @Override
    public final void startElement(String uri, Attributes attributes) {
        // The config element sets the version but leaves currentElement unchanged. Elements not
        // listed here are not acted on.
        if(uri.equals("config")){
            String configVersion = attributes.getValue("version");
            entity.setConfigVersion(configVersion);
        }else if(uri.equals("frontPubKey")){
            String frontPubKeyVerision = attributes.getValue("version");
            entity.setFrontPubKeyVersion(frontPubKeyVerision);
            currentElement = uri;
        }else if(uri.equals("upopPubKey")){
            String upopPubKeyVerision = attributes.getValue("version");
            entity.setUpopPubKeyVersion(upopPubKeyVerision);
            currentElement = uri;
        }else if(uri.equals("paymentMethod")){
            paymentMethods = new ArrayList();
            currentElement = uri;
        }else if(uri.equals("secureQuestion")){
            secureQuestions = new ArrayList();
            currentElement = uri;
        }

    }

    @Override
    public final void endDocument() {

    }

    @Override
    public final void characters(String data) {
        String currentPath = parser.currentElement();


        // Example: a frontPubKey element with version 2 that contains n with text AB sets the
        // front key version to 2 and currentElement to frontPubKey. AB then reaches
        // setFrontPubKeyN rather than the upop setter.
        if(currentPath.equals("oneline") && currentElement.equals("frontPubKey")){
            entity.setFrontPubKeyOneline(data);
        }else if(currentPath.equals("n") && currentElement.equals("frontPubKey")){
            entity.setFrontPubKeyN(data);
        }else if(currentPath.equals("e") && currentElement.equals("frontPubKey")){
            entity.setFrontPubKeyE(data);
        }else if(currentPath.equals("oneline") && currentElement.equals("upopPubKey")){
            entity.setUpopPubKeyOneline(data);
        }else if(currentPath.equals("n") && currentElement.equals("upopPubKey")){
            entity.setUpopPubKeyN(data);
        }else if(currentPath.equals("e") && currentElement.equals("upopPubKey")){
            entity.setUpopPubKeyE(data);
        }else if(currentPath.equals("bindCardCount")){
            entity.setBindCardCount(data);
        }else if(currentPath.equals("allowUpdate")){
            entity.setAllowUpdate(data);
        }else if(currentPath.equals("item") && currentElement.equals("paymentMethod")){
            paymentMethods.add(data);
        }else if(currentPath.equals("item") && currentElement.equals("secureQuestion")){
            secureQuestions.add(data);
        }else if(currentPath.equals("serverTimeout")){
            entity.setServerTimeout(data);
        }else if(currentPath.equals("noTradeTime")){
            entity.setNoTradeTime(data);
        }else if(currentPath.equals("userRegister")){
            entity.setUserRegister(data);
        }

    }

    @Override
    public final void endElement(String uri) {
        // A second paymentMethod or secureQuestion block starts a new list in startElement, so
        // only the last block's items end up on the entity.
        if(uri.equals("paymentMethod")){
            entity.setPaymentMethods(paymentMethods);
        }else if(uri.equals("secureQuestion")){
            entity.setSecureQuestions(secureQuestions);
        }

    }

}
