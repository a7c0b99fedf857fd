/*
 * Submits a debit payment order on a worker thread. It copies the activity's order info, phone
 * number, entered dynamic code, card number and first password digest into a PayforOrderXmlEntity,
 * builds the request XML and posts it. The reply string goes to the handler as code 1, which
 * decodes it as a pay-order reply. A builder failure sends 14, an exception or error reply 11, no
 * network 12, timeout 13 and session timeout 16. The activity's fields and macEdit text are read
 * at run time, so they must hold their values before the task starts.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.PayOrderXmlBuilder;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class PayDebitOrderTask implements Runnable {
    private final String extraInfo;

    final PayDebitActivity activity;

    PayDebitOrderTask(PayDebitActivity activity, String extraInfo) {
        this.activity = activity;
        this.extraInfo = extraInfo;
    }

    public void run() {
        String payOrderHttpRequestXML = "";
        PayforOrderXmlEntity payforOrderXmlEntity = new PayforOrderXmlEntity();
        // Trans type "1", empty back-end and return URLs, and an empty expiry and CVN2 are fixed
        // in every order this task sends.
        payforOrderXmlEntity.setTransType("1");
        // 后台通知地址
        payforOrderXmlEntity.setBackEndUrl("");
        // 页面通知地址
        payforOrderXmlEntity.setReturnUrl("");
        // 商户号
        payforOrderXmlEntity.setMerchantId(activity.orderInfo.getMerchantId());
        // 手机号码
        payforOrderXmlEntity.setMobileNumber(activity.phoneNumber);
        // 手机动态密码
        payforOrderXmlEntity.setMobileMac(activity.macEdit.getText()
                .toString().trim());
        // 卡号
        payforOrderXmlEntity.setPan(activity.cardInfo.getPan());
        // 密码摘要
        payforOrderXmlEntity.setPin(activity.pwdDigits[0]);
        // 有效期
        payforOrderXmlEntity.setPanDate("");
        // CVV2
        payforOrderXmlEntity.setCvn2("");
        // 订单时间
        payforOrderXmlEntity.setMerchantOrderTime(activity.orderInfo.getMerchantOrderTime());
        // 订单号
        payforOrderXmlEntity.setMerchantOrderId(activity.orderInfo.getMerchantOrderId());
        // 支付金额
        payforOrderXmlEntity.setMerchantOrderAmt(activity.orderInfo.getMerchantOrderAmt());
        // 币种
        payforOrderXmlEntity.setCurrency(activity.orderInfo.getCurrency());
        // 商户名称
        payforOrderXmlEntity.setMerchantName(activity.orderInfo
                .getMerchantName());
        // 商品名称
        payforOrderXmlEntity.setGoodsName(activity.orderInfo.getGoodsName());
        // 商品备注
        payforOrderXmlEntity.setOrderExtra(activity.orderInfo.getOrderExtra());
        // 订单说明
        payforOrderXmlEntity.setMerchantOrderDesc(activity.orderInfo.getOrderDesc());
        // 终端号
        payforOrderXmlEntity.setTerminalId(activity.orderInfo.getTerminalId());

        // A null extraInfo leaves the validation code unset; any non-null value, even an empty
        // one, is copied as is.
        if (extraInfo != null) {
            payforOrderXmlEntity.setValidateCode(extraInfo);
        }
        payOrderHttpRequestXML = PayOrderXmlBuilder.build(payforOrderXmlEntity);

        // The builder's sentinel string is treated as a build failure and reported as code 14 with
        // no network call.
        if (payOrderHttpRequestXML.equals("creatxml_false")) {
            activity.handler.sendEmptyMessage(14);
        } else {
            String strpayOrderResult = "";
            try {
                strpayOrderResult = HttpClientUtil.post(payOrderHttpRequestXML);
            } catch (Exception e) {
                // An exception shows the same dialog as the error sentinel, and the return keeps
                // any further message from being sent.
                activity.handler.sendEmptyMessage(11);
                return;
            }

            if ("http_resp_error".equals(strpayOrderResult)) {
                activity.handler.sendEmptyMessage(11);
            } else if ("http_resp_nonet".equals(strpayOrderResult)) {
                activity.handler.sendEmptyMessage(12);
            } else if ("http_resp_timeout".equals(strpayOrderResult)) {
                activity.handler.sendEmptyMessage(13);
            } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(strpayOrderResult)) {
                activity.handler.sendEmptyMessage(16);
            } else {
        	Message mess = new Message();
        	// Code 1 leads the handler to its order branch, which stores this string as orderNo
        	// and decodes it.
        	mess.what = 1;
        	mess.obj = strpayOrderResult;
        	activity.handler.sendMessage(mess);
            }
        }
    }
}
