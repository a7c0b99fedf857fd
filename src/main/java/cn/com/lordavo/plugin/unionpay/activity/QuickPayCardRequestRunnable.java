/*
 * Background job that sends a card-management request of type "4" for the currently selected card
 * and forwards the raw reply to the info handler as message 1. The handler decodes that reply and,
 * on 0000, starts the countdown on the code button. A builder failure sends empty message 14.
 * Transport failures become 11, 12, 13 or 16.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.request.CardManageXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class QuickPayCardRequestRunnable implements Runnable {
    
    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    QuickPayCardRequestRunnable(QuickPayInfoActivity activity)
     {
        this.activity = activity;
    }
    
    public final void run() {
        
        String response = "";
        String xml = "";
        
        // Build the request for the selected card.
        xml = CardManageXmlBuilder.build(Configure.mCardInfoEntity.getCardId(), "4");
        
        if(xml.equals("creatxml_false")){
            activity.handler.sendEmptyMessage(14);
            return;
        }
        
        try {

            response = HttpClientUtil.post(xml);

        } catch (Exception e) {
            // An exception from post is reported the same way as an error reply, as code 11, and
            // returns before the sentinel checks.
            activity.handler.sendEmptyMessage(11);
            return;
        }
        
        // Error maps to 11, no network to 12, timeout to 13 and session timeout to 16. Any other
        // text, including a server error body, goes on as message 1.
        if("http_resp_error".equals(response)){
            
            activity.handler.sendEmptyMessage(11);
            
        } else if("http_resp_nonet".equals(response)){
            
            activity.handler.sendEmptyMessage(12);
            
        } else if("http_resp_timeout".equals(response)){
            
            activity.handler.sendEmptyMessage(13);
            
        } else if("HTTPSTATE_SESSION_TIMEOUT".equals(response)){

            activity.handler.sendEmptyMessage(16);
            
        } else {
            
            Message message = new Message();
            message.what = 1;
            message.obj = response;
            
            activity.handler.sendMessage(message);
        }
    }
}
