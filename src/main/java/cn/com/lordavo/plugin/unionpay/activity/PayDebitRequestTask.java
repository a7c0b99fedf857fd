/*
 * Posts a request built from only the activity's phone number on a worker thread and hands the raw
 * reply to the handler as code 2. The handler decodes that code as a login-check reply and opens
 * the result screen with the success flag. Failures go out as 14 when the XML cannot be built, 11
 * on an exception or error reply, 12 for no network, 13 for timeout and 16 for session timeout.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.ChangePwXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class PayDebitRequestTask implements Runnable {

    final PayDebitActivity activity;

    PayDebitRequestTask(PayDebitActivity activity) {
        this.activity = activity;
    }

    public void run() {
        String httpRequestXml = ChangePwXmlBuilder.build(activity.phoneNumber);
        String httpresult = "";

        if (httpRequestXml.equals("creatxml_false")) {
            activity.handler.sendEmptyMessage(14);
        } else {
            try {
                httpresult = HttpClientUtil.post(httpRequestXml);
            } catch (Exception e) {
                activity.handler.sendEmptyMessage(11);
                return;
            }

            if ("http_resp_error".equals(httpresult)) {
                activity.handler.sendEmptyMessage(11);
            } else if ("http_resp_nonet".equals(httpresult)) {
                activity.handler.sendEmptyMessage(12);
            } else if ("http_resp_timeout".equals(httpresult)) {
                activity.handler.sendEmptyMessage(13);
            } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(httpresult)) {
                activity.handler.sendEmptyMessage(16);
            } else {
        	Message mess = new Message();
        	mess.what = 2;
        	mess.obj = httpresult;
        	activity.handler.sendMessage(mess);
            }
        }
    }
}
