/*
 * Background thread that downloads the image at the validate-code URL of the given card response
 * and stores it on the activity's codeBitmap field. It then posts message 1013 to the activity's
 * handler, with the view holder as obj, so the UI thread can apply the image. Any exception is
 * printed and no message is sent.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.entity.CardImageResponse;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class CardImageLoadThread extends Thread {
    
    // Declaration of all class-level Java variables.
    final AddCardInfoActivity activity;
    private final CardImageResponse cardEntity;
    private final AddCardViewHolder callback;

    CardImageLoadThread(
            AddCardInfoActivity activity,
            CardImageResponse cardEntity,
            AddCardViewHolder callback)
    {
        this.activity = activity;
        this.cardEntity = cardEntity;
        this.callback = callback;
    }
    
    public final void run() {
        
        try {
            
            // Obtain bitmap of image by url. 
            activity.codeBitmap = HttpClientUtil.loadBitmap(cardEntity.getValidateCodeUrl());
            
            // The bitmap is written to the activity before the message is sent, so a handler that
            // reads codeBitmap on 1013 sees the new image.
            Message message = new Message();
            message.what = 1013;
            message.obj = callback;
            
            activity.handler.sendMessage(message);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
