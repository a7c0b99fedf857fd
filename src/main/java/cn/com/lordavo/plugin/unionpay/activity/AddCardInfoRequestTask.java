/*
 * Runs on a worker thread to build a bank-list request from the given XML and flag, post it over
 * HTTP, and report the outcome to the activity's handler as one message code. It sends 14 when the
 * builder returns its failure sentinel, 11, 12, 13 or 16 for the HTTP sentinel replies, and 0 with
 * the raw response string otherwise.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

/**
 * 发送请求信息的线程
 */
final class AddCardInfoRequestTask implements Runnable {

    private final String strRequestXml;

    private final String strOflag;

    final AddCardInfoActivity activity;

    AddCardInfoRequestTask(AddCardInfoActivity activity, String requestXML,
            String Oflag) {
        this.activity = activity;
        strRequestXml = requestXML;
        strOflag = Oflag;
    }

    @Override
    public void run() {
        String sendXmlStr = BankListRequest.build(strRequestXml, strOflag);
        String strResult = "";

        if (sendXmlStr.equals("creatxml_false")) {
            activity.handler.sendEmptyMessage(14);
        } else {
            try {
                strResult = HttpClientUtil.post(sendXmlStr);
            } catch (Exception e) {
                // An exception is reported as code 11, and the method returns so no second message
                // follows.
                activity.handler.sendEmptyMessage(11);
                return;
            }

            if ("http_resp_error".equals(strResult)) {
                activity.handler.sendEmptyMessage(11);
            } else if ("http_resp_nonet".equals(strResult)) {
                activity.handler.sendEmptyMessage(12);
            } else if ("http_resp_timeout".equals(strResult)) {
                activity.handler.sendEmptyMessage(13);
            } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(strResult)) {
                activity.handler.sendEmptyMessage(16);
            } else {
        	// Only this branch attaches a payload, the response string in obj under code 0.
        	Message mess = new Message();
        	mess.what = 0;
        	mess.obj = strResult;
        	activity.handler.sendMessage(mess);
            }
        }
    }
}
