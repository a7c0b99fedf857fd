/*
 * Background job that fetches the user's bound-card list. It builds the list request, posts it and
 * forwards the raw reply as message 2, which the info handler decodes into
 * Configure.mCardListEntity.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class QuickPayRequestRunnable implements Runnable {
    
    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    QuickPayRequestRunnable(QuickPayInfoActivity activity)
     {
        this.activity = activity;
    }
    
    public final void run() {
        
        String response = "";
        String xml = "";
        
        // Fetch bind card list.
        xml = BankListRequest.build();
        
        // A builder failure returns the creatxml_false marker and becomes empty message 14, which
        // the handler shows as the HTTP error text.
        if(xml.equals("creatxml_false")){
            activity.handler.sendEmptyMessage(14);
            return;
        }
        
        try {

            response = HttpClientUtil.post(xml);

        } catch (Exception e) {
            activity.handler.sendEmptyMessage(11);
            return;
        }
        
        // Error maps to 11, no network to 12, timeout to 13 and session timeout to 16. Anything
        // else, even a server error body, goes to the handler as list data.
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
            message.what = 2;
            message.obj = response;
            
            activity.handler.sendMessage(message);
        }
    }
}
