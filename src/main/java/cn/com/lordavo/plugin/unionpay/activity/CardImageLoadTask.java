/*
 * Requests an image-code URL, downloads the bitmap and hands it, with the row's views, to
 * PayCreditHandler. The views travel in a CardImageHolder, so the handler, not this thread,
 * changes them. Code 3 means a drawable is ready. Code 4 means the row should show its fallback
 * button. A session-timeout reply instead sends 16 with no holder, and response code 3022 also
 * sends 13 before the failure message.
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

final class CardImageLoadTask implements Runnable {
    private final Button button;
    private final ProgressBar progressBar;
    private final Button secondButton;
    final PayCreditActivity activity;

    CardImageLoadTask(PayCreditActivity activity, Button button, Button secondButton, ProgressBar progressBar) {
        this.activity = activity;
        this.button = button;
        this.secondButton = secondButton;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        // The holder is filled before the request, so the failure messages still carry the views
        // that the handler must reset.
        CardImageHolder holder = new CardImageHolder(this.activity);
        holder.button = this.button;
        holder.secondButton = this.secondButton;
        holder.progressBar = this.progressBar;
        Message message = new Message();

        String xmlStr = CardImageRequestBuilder.build();
        // When the builder returns creatxml_false, no request is made and the message goes out as
        // 4.
        if (xmlStr.equals("creatxml_false")) {
            message.what = 4;
        } else {
            String responseData = "";
            try {
                responseData = HttpClientUtil.post(xmlStr);
            } catch (Exception e) {
                message.what = 4;
            }

            // All three HTTP sentinels collapse into code 4 here, so the row falls back to its
            // second button rather than showing a separate warning.
            if (("http_resp_error".equals(responseData)) || ("http_resp_nonet".equals(responseData)) ||
                    ("http_resp_timeout".equals(responseData))) {
                message.what = 4;
            } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(responseData)) {
                this.activity.handler.sendEmptyMessage(16);
                return;
            } else {
                ValidateCodeUrlDecoder decoder = new ValidateCodeUrlDecoder();
                CardImageResponse response = decoder.parse(responseData);
                String respCode = response.getRespCode();
                // Only 0000 with a non-null bitmap yields code 3; a null bitmap under 0000 falls
                // through to 4.
                if ("0000".equals(respCode)) {
                    Bitmap cardBitmap = HttpClientUtil.loadBitmap(response.getValidateCodeUrl());
                    if (cardBitmap != null) {
                        // The drawable is made here, but it is applied as the button background
                        // later, on the handler's side in case 3.
                        holder.drawable = new BitmapDrawable(cardBitmap);
                        message.what = 3;
                    } else if ("3022".equals(respCode)) {
                        this.activity.handler.sendEmptyMessage(13);
                    } else {
                        message.what = 4;
                    }
                } else if ("3022".equals(respCode)) {
                    // For 3022 the handler first shows the timeout warning (13), then this message
                    // (4) puts the row into its fallback state.
                    this.activity.handler.sendEmptyMessage(13);
                    message.what = 4;
                } else {
                    message.what = 4;
                }
            }
        }

        message.obj = holder;
        this.activity.handler.sendMessage(message);
    }
}
