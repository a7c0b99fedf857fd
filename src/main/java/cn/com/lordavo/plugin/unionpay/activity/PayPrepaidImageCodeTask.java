/*
 * Loads an image validation code for the prepaid activity on a worker thread. It builds the
 * card-image request, posts it, decodes the image URL from a "0000" reply, loads the bitmap and
 * sends one message with a PayPrepaidViewHolder. A loaded image goes out as code 3, with the
 * drawable in holder.background. Failures go out as code 4, which in the prepaid handler also
 * clears the password and code fields. A session-timeout reply sends 16 and returns without the
 * holder.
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

final class PayPrepaidImageCodeTask implements Runnable {

    private final Button imageButton;

    private final Button refreshButton;

    private final ProgressBar progressBar;

    final PayPrepaidActivity activity;

    PayPrepaidImageCodeTask(PayPrepaidActivity activity, Button imageButton,
            Button refreshButton, ProgressBar progressBar) {
        this.activity = activity;
        this.imageButton = imageButton;
        this.refreshButton = refreshButton;
        this.progressBar = progressBar;
    }

    public void run() {
        PayPrepaidViewHolder holder = new PayPrepaidViewHolder(activity);
        // The image and refresh buttons are stored as confirmButton and cancelButton, the names
        // the handler uses when it changes their visibility.
        holder.confirmButton = imageButton;
        holder.cancelButton = refreshButton;
        holder.progressBar = progressBar;

        // 需发送消息变量
        Message msg = new Message();
        String imageRespCode;
        String accountCardNoHttpRequestXML = CardImageRequestBuilder.build();
        // The full request XML is logged under the PayPrepaidActivity tag, and the reply and
        // response code are logged the same way below.
        Log.i("PayPrepaidActivity", "subImageCode httpRequestXml : "
                + accountCardNoHttpRequestXML);
        String strimageResult = "";

        // A build failure skips the post and reports code 4.
        if (accountCardNoHttpRequestXML.equals("creatxml_false")) {
            msg.what = 4;
        } else {
            try {
                strimageResult = HttpClientUtil.post(accountCardNoHttpRequestXML);
                Log.i("PayPrepaidActivity", "subImageCode result : "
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
                // Sending 16 and returning means the handler gets no holder, so the widgets keep
                // their current state.
                activity.handler.sendEmptyMessage(16);
                return;
            } else {
                CardImageResponse mCardImageVO = (new ValidateCodeUrlDecoder())
                        .parse(strimageResult);
                imageRespCode = mCardImageVO.getRespCode();
                Log.i("PayPrepaidActivity", "subImageCode imageRespCode : "
                        + imageRespCode);
                // Only "0000" loads the bitmap from the decoded URL; a loaded bitmap is wrapped in
                // a BitmapDrawable and sent as code 3.
                if ("0000".equals(imageRespCode)) {
                    Bitmap iamgeBitmap = HttpClientUtil.loadBitmap(mCardImageVO
                            .getValidateCodeUrl());
                    if (iamgeBitmap != null) {
                        holder.background = new BitmapDrawable(iamgeBitmap);
                        msg.what = 3;
                    } else {
                        if ("3022".equals(imageRespCode)) {
                            activity.handler.sendEmptyMessage(13);
                        } else {
                            msg.what = 4;
                        }
                    }
                } else if ("3022".equals(imageRespCode)) {
                    // "3022" posts 13 for the timeout dialog, then code 4, which also resets the
                    // widgets and clears input.
                    activity.handler.sendEmptyMessage(13);
                    msg.what = 4;
                } else {
                    msg.what = 4;
                }
            }
        }

        // The holder is sent for every outcome except session timeout.
        msg.obj = holder;
        activity.handler.sendMessage(msg);
    }
}
