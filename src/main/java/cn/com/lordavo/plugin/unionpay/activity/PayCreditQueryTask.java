/*
 * Posts the ChangePwXmlBuilder XML for the activity's mobile number and reports the outcome to the
 * activity's handler. A build failure maps to 14, a thrown error or error reply to 11, no network
 * to 12, timeout to 13 and session timeout to 16.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.ChangePwXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class PayCreditQueryTask implements Runnable {
    final PayCreditActivity activity;

    PayCreditQueryTask(PayCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String xmlStr = ChangePwXmlBuilder.build(this.activity.mobileNumber);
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

        // Any other reply goes out as code 2, and the handler opens the success result screen
        // whenever LoginCheckDecoder parses it.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = responseData;
        this.activity.handler.sendMessage(msg);
    }
}
