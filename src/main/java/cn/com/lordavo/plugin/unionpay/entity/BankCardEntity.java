/*
 * Holds one bank card as plain string fields on top of the common response fields, and is
 * Serializable. 8 of its 13 fields have setters only. Reads go through getPan, getPanType,
 * getPanBank, getBankId, getCardId and getIsDefault. getPan and getCardId return the same field.
 */
package cn.com.lordavo.plugin.unionpay.entity;

import java.io.Serializable;

/**
 * 一张银行卡：卡信息、绑定卡列表和绑卡应答都解成它。
 */
public class BankCardEntity extends RespEntity implements Serializable {

    /**
     * Fixed at 1. Changing it stops earlier serialized cards from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String pan;
    private String panType;
    private String panBank;
    private String panBankId;
    private String bindId;
    private String isDefault;
    private String mobileNumber;
    private String loginName;
    private String mobileMac;
    private String panDate;
    private String pin;
    private String cvn2;
    private String payTips;

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPan() {
        return pan;
    }

    public void setPanType(String panType) {
        this.panType = panType;
    }

    public String getPanType() {
        return panType;
    }

    public void setPanBank(String panBank) {
        this.panBank = panBank;
    }

    public String getPanBank() {
        return panBank;
    }

    public void setPanBankId(String panBankId) {
        this.panBankId = panBankId;
    }

    /**
     * Returns panBankId, though the method name is shorter.
     */
    public String getBankId() {
        return panBankId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    /** 卡号：支付、短信验证码、设默认卡和删除卡都以卡号指明那张卡 */
    public String getCardId() {
        // Returns pan, the same value as getPan.
        return pan;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    /** "1"：默认卡 */
    public String getIsDefault() {
        return isDefault;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMobileMac(String mobileMac) {
        this.mobileMac = mobileMac;
    }

    public void setPanDate(String panDate) {
        this.panDate = panDate;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setCvn2(String cvn2) {
        this.cvn2 = cvn2;
    }

    public void setPayTips(String payTips) {
        this.payTips = payTips;
    }

}
