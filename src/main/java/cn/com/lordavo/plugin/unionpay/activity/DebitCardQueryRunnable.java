package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

/**
 * Requests a verification code for activity.phoneNumber off the UI thread and reports the outcome
 * only through activity.handler.
 */
final class DebitCardQueryRunnable implements Runnable {
    final AddDebitCardActivity activity;

    DebitCardQueryRunnable(AddDebitCardActivity paramDebitCardActivity) {
        this.activity = paramDebitCardActivity;
    }

    @Override
    public final void run() {
        String str1 = MobileMacXmlBuilder.build(this.activity.phoneNumber, "5");
        // The builder returns "creatxml_false" on failure. That case is posted as 14 and no
        // request goes out.
        if (!str1.equals("creatxml_false")) {
            String str2 = "";
            try {
                str2 = HttpClientUtil.post(str1);
            } catch (Exception e) {
                this.activity.handler.sendEmptyMessage(11);
                return;
            }
            // Transport errors map to 11, 12 and 13 with arg1 set to 1, and session expiry maps to
            // 16. Any other reply becomes code 1 carrying the raw string.
            Message localMessage = new Message();
            if ("http_resp_error".equals(str2)) {
                localMessage.what = 11;
                localMessage.arg1 = 1;
                this.activity.handler.sendMessage(localMessage);
            } else if ("http_resp_nonet".equals(str2)) {
                localMessage.what = 12;
                localMessage.arg1 = 1;
                this.activity.handler.sendMessage(localMessage);
            } else if ("http_resp_timeout".equals(str2)) {
                localMessage.what = 13;
                localMessage.arg1 = 1;
                this.activity.handler.sendMessage(localMessage);
            } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(str2)) {
                this.activity.handler.sendEmptyMessage(16);
            } else {
                localMessage.what = 1;
                localMessage.obj = str2;
                this.activity.handler.sendMessage(localMessage);
            }
        } else {
            this.activity.handler.sendEmptyMessage(14);
        }
    }
}
