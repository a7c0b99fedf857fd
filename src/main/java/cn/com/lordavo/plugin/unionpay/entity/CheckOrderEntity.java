/*
 * Order data as plain strings on top of the common response fields, and Serializable. Several
 * getters are named differently from their fields: getOrderDesc, getGoodsName and getReturnUrl
 * read merchantOrderDesc, productName and payResultUrl. The fields from merchantPublicCert through
 * payRemainTime have setters only. The nine fields from currency onward have getters only.
 */
package cn.com.lordavo.plugin.unionpay.entity;

import java.io.Serializable;

/**
 * 订单：订单查询应答解成它，CheckOrder.Req 由它生成。
 * 币种、终端号等几项订单应答里没有，保持为空。
 */
public class CheckOrderEntity extends RespEntity implements Serializable {

    /**
     * Fixed at 1. Changing it breaks reading orders that were serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String merchantId;
    private String merchantName;
    private String merchantOrderId;
    private String merchantOrderTime;
    /**
     * The amount is kept as text, and nothing here parses or checks it as a number.
     */
    private String merchantOrderAmt;
    private String merchantOrderDesc;
    private String productName;
    /**
     * Read through getBackEndUrl, unlike payResultUrl below, which is read through getReturnUrl.
     */
    private String backEndUrl;
    private String payResultUrl;
    /**
     * The signature string is stored exactly as given to setSign.
     */
    private String sign;
    private String merchantPublicCert;
    /**
     * Both timeouts are kept as text and can only be written.
     */
    private String orderTimeout;
    private String transTimeout;
    private String payChannel;
    /**
     * Status, source and payment fields are write-only here.
     */
    private String orderStatus;
    private String orderSource;
    private String payMent;
    private String payMentDesc;
    private String payRemainTime;
    /**
     * This field and the eight after it have no setter, so no method in this class gives them a
     * value.
     */
    private String currency;
    private String orderExtra;
    private String terminalId;
    private String transType;
    private String payType;
    private String userId;
    private String address;
    private String country;
    private String channel;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantName() {
        return merchantName;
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

    /**
     * Reads merchantOrderDesc.
     */
    public String getOrderDesc() {
        return merchantOrderDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Reads productName.
     */
    public String getGoodsName() {
        return productName;
    }

    public void setBackEndUrl(String backEndUrl) {
        this.backEndUrl = backEndUrl;
    }

    public String getBackEndUrl() {
        return backEndUrl;
    }

    public void setPayResultUrl(String payResultUrl) {
        this.payResultUrl = payResultUrl;
    }

    /**
     * Reads payResultUrl.
     */
    public String getReturnUrl() {
        return payResultUrl;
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

    public void setOrderTimeout(String orderTimeout) {
        this.orderTimeout = orderTimeout;
    }

    public void setTransTimeout(String transTimeout) {
        this.transTimeout = transTimeout;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setPayMent(String payMent) {
        this.payMent = payMent;
    }

    public void setPayMentDesc(String payMentDesc) {
        this.payMentDesc = payMentDesc;
    }

    public void setPayRemainTime(String payRemainTime) {
        this.payRemainTime = payRemainTime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderExtra() {
        return orderExtra;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTransType() {
        return transType;
    }

    public String getPayType() {
        return payType;
    }

    public String getUserId() {
        return userId;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getChannel() {
        return channel;
    }

}
