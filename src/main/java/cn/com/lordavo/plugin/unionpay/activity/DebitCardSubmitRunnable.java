package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

/**
 * Background job that submits the debit-card bind request. It builds XML from the bank's pan and
 * bank id, the phone number and the two strings given to the constructor, sends it with
 * HttpClientUtil.post, and posts exactly one message to activity.handler. Build failure gives 14,
 * an exception 11, and the sentinels 11, 12, 13 or 16. Any other body goes out as what 0 for
 * AddDebitCardHandler to parse.
 */
final class DebitCardSubmitRunnable implements Runnable {
    private final String cardNumber;
    private final String extraInfo;
    final AddDebitCardActivity activity;

    DebitCardSubmitRunnable(AddDebitCardActivity activity, String cardNumber,
            String extraInfo) {
        this.activity = activity;
        this.cardNumber = cardNumber;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        // Compared with the credit-card request, the fifth and sixth arguments are empty here.
        // Those are the keyboard value and the expiry in that request. extraInfo takes the seventh
        // position, which is empty there.
        String xml = BankListRequest.buildBindCardXml(this.activity.bankInfo.getPan(), this.activity.phoneNumber,
                this.cardNumber, "1", "", "", this.extraInfo,
                this.activity.bankInfo.getBankId());
        if (!xml.equals("creatxml_false")) {
            String httpResult = "";
            try {
                httpResult = HttpClientUtil.post(xml);
            } catch (Exception e) {
                // A thrown exception is reported as 11, the same as an "http_resp_error" body.
                this.activity.handler.sendEmptyMessage(11);
                return;
            }
            if ("http_resp_error".equals(httpResult)) {
                this.activity.handler.sendEmptyMessage(11);
            } else if ("http_resp_nonet".equals(httpResult)) {
                this.activity.handler.sendEmptyMessage(12);
            } else if ("http_resp_timeout".equals(httpResult)) {
                this.activity.handler.sendEmptyMessage(13);
            } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(httpResult)) {
                this.activity.handler.sendEmptyMessage(16);
            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = httpResult;
                this.activity.handler.sendMessage(message);
            }
        } else {
            this.activity.handler.sendEmptyMessage(14);
        }
    }
}
