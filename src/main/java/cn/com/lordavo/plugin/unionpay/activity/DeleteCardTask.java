/*
 * Deletes the card at the stored index of ManageCardActivity's card list. It builds the delete
 * XML, posts it and sends one message to the activity's handler. The codes are 14 for a build
 * failure, 11 for an exception or error reply, 12 for no network, 13 for timeout and 16 for
 * session timeout. Otherwise it sends code 3 with the raw reply.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class DeleteCardTask implements Runnable {
    private final int index;
    final DeleteCardClickListener owner;

    DeleteCardTask(DeleteCardClickListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        String xmlStr = BankListRequest.createDeleteXml(this.owner.activity.cardList.get(this.index));
        // The card id is copied to the activity before the build result is checked, so it is set
        // even when no request is sent.
        this.owner.activity.cardId = this.owner.activity.cardList.get(this.index).getCardId();
        if (xmlStr.equals("creatxml_false")) {
            this.owner.activity.handler.sendEmptyMessage(14);
            return;
        }

        String responseData = "";
        try {
            responseData = HttpClientUtil.post(xmlStr);
        } catch (Exception e) {
            this.owner.activity.handler.sendEmptyMessage(11);
            return;
        }

        if ("http_resp_error".equals(responseData)) {
            this.owner.activity.handler.sendEmptyMessage(11);
            return;
        }
        if ("http_resp_nonet".equals(responseData)) {
            this.owner.activity.handler.sendEmptyMessage(12);
            return;
        }
        if ("http_resp_timeout".equals(responseData)) {
            this.owner.activity.handler.sendEmptyMessage(13);
            return;
        }
        if ("HTTPSTATE_SESSION_TIMEOUT".equals(responseData)) {
            this.owner.activity.handler.sendEmptyMessage(16);
            return;
        }

        Message msg = new Message();
        msg.what = 3;
        msg.obj = responseData;
        this.owner.activity.handler.sendMessage(msg);
    }
}
