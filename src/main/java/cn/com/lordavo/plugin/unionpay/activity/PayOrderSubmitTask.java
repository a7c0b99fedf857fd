/*
 * Builds the pay-order request from the merchant data in userInfo plus the values the user
 * entered, posts it on the worker thread and reports to the activity's handler. Failures map to
 * codes 11 to 14 and 16 as in the other tasks. Any other reply is sent as code 1, which
 * PayCreditHandler decodes with PayforOrderDecoder and branches on. Activity fields are read when
 * the task runs, so cardEntity, the validity month and year, tokens[0] and the SMS input must
 * already be set then.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.xml.PayOrderXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class PayOrderSubmitTask implements Runnable {
    /**
     * Optional validate code; when null, the entity's validate-code field is not set.
     */
    private final String value;
    final PayCreditActivity activity;

    PayOrderSubmitTask(PayCreditActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        PayforOrderXmlEntity orderEntity = new PayforOrderXmlEntity();

        orderEntity.setTransType("1");
        // Extra goes out empty. The other fields come from userInfo and the form.
        orderEntity.setMerchantId(this.activity.userInfo.getMerchantId());
        orderEntity.setMerchantOrderId(this.activity.userInfo.getMerchantOrderId());
        orderEntity.setLoginName(this.activity.userInfo.getUserId());
        orderEntity.setMobileNumber(this.activity.mobileNumber);
        // The SMS code is the trimmed input text.
        orderEntity.setMobileMac(this.activity.inputText.getText().toString().trim());
        orderEntity.setCardId(this.activity.cardEntity.getCardId());
        orderEntity.setExtra("");
        // The expiry is month then two-digit year: month "05" and year "21" give "0521".
        orderEntity.setPanDate(String.valueOf(this.activity.validityMonth) + this.activity.validityYear);
        // tokens[0] supplies the CVN2; the handler blanks it after a 0000 reply.
        orderEntity.setCvn2(this.activity.tokens[0]);
        orderEntity.setPayType(this.activity.userInfo.getPayType());
        orderEntity.setMerchantOrderAmt(this.activity.userInfo.getMerchantOrderAmt());
        orderEntity.setCurrency(this.activity.userInfo.getCurrency());
        orderEntity.setBackEndUrl(this.activity.userInfo.getBackEndUrl());
        orderEntity.setReturnUrl(this.activity.userInfo.getReturnUrl());
        orderEntity.setAddress(this.activity.userInfo.getAddress());
        orderEntity.setCountry(this.activity.userInfo.getCountry());
        orderEntity.setChannel(this.activity.userInfo.getChannel());
        orderEntity.setSign(this.activity.userInfo.getSign());
        if (this.value != null) {
            orderEntity.setValidateCode(this.value);
        }

        // A builder result of creatxml_false means no XML was made, so nothing is posted.
        String xmlStr = PayOrderXmlBuilder.build(orderEntity);
        if (xmlStr.equals("creatxml_false")) {
            this.activity.handler.sendEmptyMessage(14);
            return;
        }

        String responseData = "";
        try {
            responseData = HttpClientUtil.post(xmlStr);
        } catch (Exception e) {
            this.activity.handler.sendEmptyMessage(11);
            return;
        }

        if ("http_resp_error".equals(responseData)) {
            this.activity.handler.sendEmptyMessage(11);
            return;
        }
        if ("http_resp_nonet".equals(responseData)) {
            this.activity.handler.sendEmptyMessage(12);
            return;
        }
        if ("http_resp_timeout".equals(responseData)) {
            this.activity.handler.sendEmptyMessage(13);
            return;
        }
        if ("HTTPSTATE_SESSION_TIMEOUT".equals(responseData)) {
            this.activity.handler.sendEmptyMessage(16);
            return;
        }

        // Code 1 carries the raw reply. The handler parses it and moves on to the result screen, a
        // dialog or a new validate code.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = responseData;
        this.activity.handler.sendMessage(msg);
    }
}
