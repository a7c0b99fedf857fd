/*
 * Mutable bundle of the image button, the fallback second button, the progress bar and the loaded
 * drawable; QuickPayCardImageRunnable fills it and posts it to QuickPayInfoHandler.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ProgressBar;

final class QuickPayCardImageHolder {

    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;

    public Button button;
    public Button secondButton;
    public ProgressBar progressBar;
    public Drawable background;
    
    QuickPayCardImageHolder(QuickPayInfoActivity activity)
    {
        this.activity = activity;  
    }
    
}
