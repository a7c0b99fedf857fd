/*
 * Carries the views of one image-code row, plus the decoded drawable, from CardImageLoadTask's
 * worker thread to PayCreditHandler, which sets their visibility in cases 3 and 4.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ProgressBar;

final class CardImageHolder {
    public Button button;
    public Drawable drawable;
    public Button secondButton;
    public ProgressBar progressBar;
    final PayCreditActivity activity;

    CardImageHolder(PayCreditActivity activity) {
        this.activity = activity;
    }
}
