/*
 * Requests a dynamic code for the activity's phone number on a worker thread, with type "3" in the
 * request, and posts the raw reply to the handler as code 0. The handler decodes it as secure info
 * and starts the get-code countdown on "0000". Build failure, HTTP sentinels, exceptions and
 * session timeout map to codes 14, 11, 12, 13 and 16, the same as in the other debit tasks.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

/**
 * 发送请求信息的线程
 */
final class PayDebitQueryTask implements Runnable {
    final PayDebitActivity activity;

    PayDebitQueryTask(PayDebitActivity activity) {
        this.activity = activity;
    }

    public void run() {
        String httpRequestXml = MobileMacXmlBuilder.build(activity.phoneNumber,
                "3");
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
        	// Code 0 carries the reply string as obj for the handler's secure-info branch.
        	mess.what = 0;
        	mess.obj = httpresult;
        	activity.handler.sendMessage(mess);
            }
        }
    }
}
