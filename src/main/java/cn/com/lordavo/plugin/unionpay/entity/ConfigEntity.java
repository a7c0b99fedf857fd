/*
 * Plugin configuration from the init reply, held as strings and two raw lists. Every field has
 * only a setter, so nothing here reads the values back. Unlike the response entities, it neither
 * extends RespEntity nor implements Serializable.
 */
package cn.com.lordavo.plugin.unionpay.entity;

import java.util.List;

/**
 * 插件配置（PluginInit 应答）：公钥、支付方式、安全问题等。
 */
public class ConfigEntity {

    private String configVersion;
    private String frontPubKeyVersion;
    private String frontPubKeyOneline;
    private String frontPubKeyN;
    private String frontPubKeyE;
    private String upopPubKeyVersion;
    private String upopPubKeyOneline;
    private String upopPubKeyN;
    private String upopPubKeyE;
    /**
     * Kept as text; no numeric range is checked here.
     */
    private String bindCardCount;
    private String allowUpdate;
    private String serverTimeout;
    /**
     * Kept as given; no parsing happens in this class.
     */
    private String noTradeTime;
    private String userRegister;
    /**
     * A raw List with no element type, so any objects can be stored and readers must cast.
     */
    private List paymentMethods;
    /**
     * Also a raw List, with the same casting needed on read.
     */
    private List secureQuestions;

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setFrontPubKeyVersion(String frontPubKeyVersion) {
        this.frontPubKeyVersion = frontPubKeyVersion;
    }

    public void setFrontPubKeyOneline(String frontPubKeyOneline) {
        this.frontPubKeyOneline = frontPubKeyOneline;
    }

    public void setFrontPubKeyN(String frontPubKeyN) {
        this.frontPubKeyN = frontPubKeyN;
    }

    public void setFrontPubKeyE(String frontPubKeyE) {
        this.frontPubKeyE = frontPubKeyE;
    }

    public void setUpopPubKeyVersion(String upopPubKeyVersion) {
        this.upopPubKeyVersion = upopPubKeyVersion;
    }

    public void setUpopPubKeyOneline(String upopPubKeyOneline) {
        this.upopPubKeyOneline = upopPubKeyOneline;
    }

    public void setUpopPubKeyN(String upopPubKeyN) {
        this.upopPubKeyN = upopPubKeyN;
    }

    public void setUpopPubKeyE(String upopPubKeyE) {
        this.upopPubKeyE = upopPubKeyE;
    }

    public void setBindCardCount(String bindCardCount) {
        this.bindCardCount = bindCardCount;
    }

    public void setAllowUpdate(String allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public void setServerTimeout(String serverTimeout) {
        this.serverTimeout = serverTimeout;
    }

    public void setNoTradeTime(String noTradeTime) {
        this.noTradeTime = noTradeTime;
    }

    public void setUserRegister(String userRegister) {
        this.userRegister = userRegister;
    }

    public void setPaymentMethods(List paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setSecureQuestions(List secureQuestions) {
        this.secureQuestions = secureQuestions;
    }

}
