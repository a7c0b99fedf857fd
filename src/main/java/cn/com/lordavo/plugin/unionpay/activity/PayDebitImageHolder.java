/*
 * Carries the image-code widgets and the loaded drawable from the worker task to the handler
 * inside one message; imageDrawable stays null unless an image was loaded.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ProgressBar;

final class PayDebitImageHolder {

    public Button imageButton;

    public Button refreshButton;

    public ProgressBar progressBar;

    public Drawable imageDrawable;
    
    final PayDebitActivity activity;
    
    PayDebitImageHolder(PayDebitActivity activity) {
        this.activity = activity;
    }
}
