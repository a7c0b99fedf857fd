/*
 * Runs on a worker thread and sends one message to the activity's handler. The codes are 14 when
 * the XML cannot be built, 11 for an exception or error reply, 12 for no network, 13 for timeout
 * and 16 for session timeout.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

/**
 * Worker that posts the MobileMacXmlBuilder request for the mobile number with type "3". A reply
 * that is not a sentinel reaches the handler as what 0, which decodes it as secure info.
 */
final class PayCreditTask implements Runnable {
    final PayCreditActivity activity;

    PayCreditTask(PayCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The mobile number is read from the activity when the task runs; "3" is passed as the
        // builder's second argument.
        String xmlStr = MobileMacXmlBuilder.build(this.activity.mobileNumber, "3");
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

        // Only a reply that matches none of the sentinels reaches this point. On 0000 the handler
        // shows the secure info and starts the countdown.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = responseData;
        this.activity.handler.sendMessage(msg);
    }
}
