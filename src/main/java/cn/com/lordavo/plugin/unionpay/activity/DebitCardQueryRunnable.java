/*
 * Background job that requests a verification code for the debit-card screen. It builds XML for
 * activity.phoneNumber with MobileMacXmlBuilder and type "5", posts it, and sends exactly one
 * message to activity.handler. XML failure gives 14, an exception 11, the error, no-network and
 * timeout sentinels 11, 12 and 13, and a session timeout 16. Any other body goes out as what 1
 * with the text in obj.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class DebitCardQueryRunnable implements Runnable {
    final AddDebitCardActivity activity;

    DebitCardQueryRunnable(AddDebitCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String xml = MobileMacXmlBuilder.build(this.activity.phoneNumber, "5");
        // "creatxml_false" is the builder's failure marker. No request is made and 14 is posted.
        if (!xml.equals("creatxml_false")) {
            String httpResult = "";
            try {
                httpResult = HttpClientUtil.post(xml);
            } catch (Exception e) {
                this.activity.handler.sendEmptyMessage(11);
                return;
            }
            Message message = new Message();
            // The sentinel checks come before the success branch, so a body equal to one of these
            // strings is never handed to the decoder.
            if ("http_resp_error".equals(httpResult)) {
                message.what = 11;
                message.arg1 = 1;
                this.activity.handler.sendMessage(message);
            } else if ("http_resp_nonet".equals(httpResult)) {
                message.what = 12;
                message.arg1 = 1;
                this.activity.handler.sendMessage(message);
            } else if ("http_resp_timeout".equals(httpResult)) {
                message.what = 13;
                message.arg1 = 1;
                this.activity.handler.sendMessage(message);
            } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(httpResult)) {
                this.activity.handler.sendEmptyMessage(16);
            } else {
                // AddDebitCardHandler case 1 parses this text as the verification-code reply.
                message.what = 1;
                message.obj = httpResult;
                this.activity.handler.sendMessage(message);
            }
        } else {
            this.activity.handler.sendEmptyMessage(14);
        }
    }
}
