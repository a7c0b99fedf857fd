/*
 * Fetches an image validation code on a worker thread: it builds a card-image request, posts it,
 * decodes the reply for an image URL, loads the bitmap and sends one message to the debit handler.
 * Success sends code 3 with the drawable in a holder that also carries the three widgets, and each
 * failure path sends code 4 so the handler shows the refresh button. The session-timeout reply
 * sends 16 instead and returns without the holder.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.com.lordavo.plugin.unionpay.xml.CardImageRequestBuilder;
import cn.com.lordavo.plugin.unionpay.decoder.ValidateCodeUrlDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardImageResponse;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class PayDebitImageCodeTask implements Runnable {

    /**
     * The widgets are only passed through to the holder, so the handler, on the activity's thread,
     * is the one that changes their visibility.
     */
    private final Button imageButton;
    
    private final Button refreshButton;
    
    private final ProgressBar progressBar;
    
    final PayDebitActivity activity;

    PayDebitImageCodeTask(PayDebitActivity activity, Button imageButton,
            Button refreshButton, ProgressBar progressBar) {
        this.activity = activity;
        this.imageButton = imageButton;
        this.refreshButton = refreshButton;
        this.progressBar = progressBar;
    }

    public void run() {
        PayDebitImageHolder imageHolder = new PayDebitImageHolder(activity);
        imageHolder.imageButton = imageButton;
        imageHolder.refreshButton = refreshButton;
        imageHolder.progressBar = progressBar;

        // 需发送消息变量
        Message msg = new Message();
        String accountCardNoHttpRequestXML = CardImageRequestBuilder.build();
        String strimageResult = "";
        String imageRespCode;

        // A build failure skips the network call and reports code 4, the same as any other image
        // failure.
        if (accountCardNoHttpRequestXML.equals("creatxml_false")) {
            msg.what = 4;
        } else {
            try {
                strimageResult = HttpClientUtil.post(accountCardNoHttpRequestXML);
                Log.i("PayDebitActivity", "subImageCode result : "
                        + strimageResult);
            } catch (Exception e) {
                msg.what = 4;
            }

            if ("http_resp_error".equals(strimageResult)) {
                msg.what = 4;
            } else if ("http_resp_nonet".equals(strimageResult)) {
                msg.what = 4;
            } else if ("http_resp_timeout".equals(strimageResult)) {
                msg.what = 4;
            } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(strimageResult)) {
                // This path posts 16 and returns, so no code 3 or 4 reaches the handler for this
                // attempt and the widgets keep their current state.
                activity.handler.sendEmptyMessage(16);
                return;
            } else {
                CardImageResponse mCardImageVO = (new ValidateCodeUrlDecoder())
                        .parse(strimageResult);
                imageRespCode = mCardImageVO.getRespCode();
                Log.i("PayDebitActivity", "subImageCode imageRespCode : "
                        + imageRespCode);
                // Only "0000" leads to loading the image from the decoded URL; a null bitmap is
                // reported as code 4.
                if ("0000".equals(imageRespCode)) {
                    Bitmap iamgeBitmap = HttpClientUtil.loadBitmap(mCardImageVO
                            .getValidateCodeUrl());
                    if (iamgeBitmap != null) {
                        imageHolder.imageDrawable = new BitmapDrawable(
                                iamgeBitmap);
                        msg.what = 3;
                    } else {
                        msg.what = 4;
                    }
                } else if ("3022".equals(imageRespCode)) {
                    // "3022" sends two messages: 13 now, which shows the timeout dialog, then code
                    // 4 with the holder at the end.
                    activity.handler.sendEmptyMessage(13);
                    msg.what = 4;
                } else {
                    msg.what = 4;
                }
            }
        }

        // The holder is sent for every outcome except session timeout.
        msg.obj = imageHolder;
        activity.handler.sendMessage(msg);
    }
}
