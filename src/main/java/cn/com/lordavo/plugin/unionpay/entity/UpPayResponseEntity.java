/*
 * Payment result handed back to the merchant. Merchant order and CUPS trace fields are exposed
 * through getters only, while the response code and description can also be set.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/**
 * 交还商户的支付结果（UpPay.Rsp）。
 */
public class UpPayResponseEntity {

    private String merchantId;
    private String merchantOrderId;
    private String merchantOrderTime;
    private String merchantOrderAmt;
    private String cupsQid;
    private String cupsTraceNum;
    private String cupsTraceTime;
    private String cupsRespCode;
    /**
     * respCode and respDesc are the only fields with setters in this class, so they are the ones
     * that can be written through its methods.
     */
    private String respCode;
    private String respDesc;

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public String getMerchantOrderTime() {
        return merchantOrderTime;
    }

    public String getMerchantOrderAmt() {
        return merchantOrderAmt;
    }

    public String getCupsQid() {
        return cupsQid;
    }

    public String getCupsTraceNum() {
        return cupsTraceNum;
    }

    public String getCupsTraceTime() {
        return cupsTraceTime;
    }

    public String getCupsRespCode() {
        return cupsRespCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespCode() {
        return respCode;
    }

    /**
     * Stores the description into respDesc, which is read back through getRespDesc. The naming is
     * the reverse of RespEntity's setRespDesc/getRespMsg pair.
     */
    public void setRespMsg(String respDesc) {
        this.respDesc = respDesc;
    }

    public String getRespDesc() {
        return respDesc;
    }

}
