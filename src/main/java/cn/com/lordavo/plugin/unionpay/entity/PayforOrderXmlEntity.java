package cn.com.lordavo.plugin.unionpay.entity;

import java.io.Serializable;

/**
 * 支付（CommonPay）的请求与应答。
 */
public class PayforOrderXmlEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String payType;
    private String loginName;
    private String password;
    private String mobileNumber;
    private String mobileMac;
    private String validateCode;
    private String pan;
    private String pin;
    private String panDate;
    private String cvn2;
    private String merchantName;
    private String merchantId;
    private String merchantOrderId;
    private String merchantOrderTime;
    private String merchantOrderAmt;
    private String merchantOrderDesc;
    private String transTimeout;
    private String backEndUrl;
    private String sign;
    private String merchantPublicCert;
    private String msgExt;
    private String misc;
    private String settleDate;
    private String setlAmt;
    private String setlCurrency;
    private String converRate;
    private String cupsQid;
    private String cupsTraceNum;
    private String cupsTraceTime;
    private String cupsRespCode;
    private String transType;
    private String securityType;
    private String currency;
    private String terminalId;
    private String signType;
    private String bankCode;
    private String cardType;
    private String address;
    private String country;
    private String channel;
    private String returnUrl;
    private String extra;
    private String goodsName;
    private String orderExtra;
    private String respCode;
    private String respDesc;

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayType() {
        return payType;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileMac(String mobileMac) {
        this.mobileMac = mobileMac;
    }

    public String getMobileMac() {
        return mobileMac;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPan() {
        return pan;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }

    public void setPanDate(String panDate) {
        this.panDate = panDate;
    }

    public String getPanDate() {
        return panDate;
    }

    public void setCvn2(String cvn2) {
        this.cvn2 = cvn2;
    }

    public String getCvn2() {
        return cvn2;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderTime(String merchantOrderTime) {
        this.merchantOrderTime = merchantOrderTime;
    }

    public String getMerchantOrderTime() {
        return merchantOrderTime;
    }

    public void setMerchantOrderAmt(String merchantOrderAmt) {
        this.merchantOrderAmt = merchantOrderAmt;
    }

    public String getMerchantOrderAmt() {
        return merchantOrderAmt;
    }

    public void setMerchantOrderDesc(String merchantOrderDesc) {
        this.merchantOrderDesc = merchantOrderDesc;
    }

    public String getMerchantOrderDesc() {
        return merchantOrderDesc;
    }

    public void setTransTimeout(String transTimeout) {
        this.transTimeout = transTimeout;
    }

    public String getTransTimeout() {
        return transTimeout;
    }

    public void setBackEndUrl(String backEndUrl) {
        this.backEndUrl = backEndUrl;
    }

    public String getBackEndUrl() {
        return backEndUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setMerchantPublicCert(String merchantPublicCert) {
        this.merchantPublicCert = merchantPublicCert;
    }

    public String getMerchantPublicCert() {
        return merchantPublicCert;
    }

    public void setMsgExt(String msgExt) {
        this.msgExt = msgExt;
    }

    public String getMsgExt() {
        return msgExt;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public String getMisc() {
        return misc;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public void setSetlAmt(String setlAmt) {
        this.setlAmt = setlAmt;
    }

    public void setSetlCurrency(String setlCurrency) {
        this.setlCurrency = setlCurrency;
    }

    public void setConverRate(String converRate) {
        this.converRate = converRate;
    }

    public void setCupsQid(String cupsQid) {
        this.cupsQid = cupsQid;
    }

    public void setCupsTraceNum(String cupsTraceNum) {
        this.cupsTraceNum = cupsTraceNum;
    }

    public void setCupsTraceTime(String cupsTraceTime) {
        this.cupsTraceTime = cupsTraceTime;
    }

    public void setCupsRespCode(String cupsRespCode) {
        this.cupsRespCode = cupsRespCode;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /** 卡号，随 pan 发出 */
    public void setCardId(String cardId) {
        this.pan = cardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setOrderExtra(String orderExtra) {
        this.orderExtra = orderExtra;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public String getRespMsg() {
        return respDesc;
    }

}
