/*
 * Background job that requests a fresh validate-code image and reports the outcome to the info
 * activity's handler. It builds the request XML, posts it, decodes the reply for a response code
 * and an image URL, and then downloads the bitmap. On success it sends message 3 with the
 * drawable; otherwise it sends 4. Either way the message carries a holder of the three views, so
 * the handler can switch which one is visible. A session-timeout reply instead sends empty message
 * 16 and returns without the holder message.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.com.lordavo.plugin.unionpay.decoder.ValidateCodeUrlDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardImageResponse;
import cn.com.lordavo.plugin.unionpay.xml.CardImageRequestBuilder;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class QuickPayCardImageRunnable implements Runnable {
    
    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    private final Button button;
    private final Button secondButton;
    private final ProgressBar progressBar;
    QuickPayCardImageRunnable(QuickPayInfoActivity activity,
            Button button,
            Button secondButton,
            ProgressBar progressBar)
     {
        this.activity = activity;
        this.button = button;
        this.secondButton = secondButton;
        this.progressBar = progressBar;
    }
    
    public final void run() {
        
        // The holder is built before any request so every outcome that reaches the final send
        // carries the views the handler must toggle.
        QuickPayCardImageHolder imageHolder = new QuickPayCardImageHolder(activity);
        imageHolder.button = button;
        imageHolder.secondButton = secondButton;
        imageHolder.progressBar = progressBar;
        
        Message message = new Message();
        
        String xml = CardImageRequestBuilder.build();
        
        // The builder reports failure by returning the creatxml_false marker rather than throwing,
        // so this is checked before any network call.
        if(xml.equals("creatxml_false")){
            message.what = 4;
        } else {
            
            String response = "";
            
            try {
                // Http request to the server.
                response = HttpClientUtil.post(xml);
            } catch (Exception e) {
                message.what = 4;
            }
            
            // The error, no-network and timeout sentinels all become the generic failure code 4,
            // so the handler shows the second button instead of a specific dialog.
            if("http_resp_error".equals(response)){  
                message.what = 4;
            } else if("http_resp_nonet".equals(response)){ 
                message.what = 4;
            } else if("http_resp_timeout".equals(response)){  
                message.what = 4;
            } else if("HTTPSTATE_SESSION_TIMEOUT".equals(response)){  
                // Prompt session timeout; the handler alone takes care of it.
                activity.handler.sendEmptyMessage(16);
                return;
            } else { 
                
                // Parse data.
                ValidateCodeUrlDecoder urlDecoder = new ValidateCodeUrlDecoder();
                CardImageResponse cardEntity = urlDecoder.parse(response);
                
                // Analyze response.
                String respCode = cardEntity.getRespCode();
                
                // Only 0000 leads to an image download; if the URL yields a null bitmap, the
                // message stays a failure.
                if("0000".equals(respCode)){
                    
                    // Positive response.
                    // Obtain bitmap of image by url. 
                    Bitmap bitmap = HttpClientUtil.loadBitmap(cardEntity.getValidateCodeUrl());
                    
                    if (bitmap != null) {
                        imageHolder.background = new BitmapDrawable(bitmap);
                        message.what = 3;
                    } else {
                        
                        if("3022".equals(respCode)){  
                            activity.handler.sendEmptyMessage(13);
                        } else {
                            message.what = 4;
                        }
                    }
                } else if("3022".equals(respCode)){  
                    // 3022 sends two messages: an empty 13 first, then the failure message 4 with
                    // the holder below, so the handler processes both in turn.
                    activity.handler.sendEmptyMessage(13);
                    message.what = 4;
                } else {
                    message.what = 4;
                }
            }
        }

        // obj is set on every path that reaches here, failures included, because the handler's
        // cases 3 and 4 read the holder's views.
        message.obj = imageHolder;
        
        activity.handler.sendMessage(message);
    }
}
