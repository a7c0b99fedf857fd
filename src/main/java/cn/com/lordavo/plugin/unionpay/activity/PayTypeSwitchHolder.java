/*
 * Plain mutable holder that bundles two buttons, a progress bar and a background drawable with the
 * owning switch activity; callers fill the public fields after construction.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ProgressBar;

final class PayTypeSwitchHolder {

    // Declaration of all class-level Java variables.
    final PayTypeSwitchActivity activity;

    public Button firstButton;
    public Button secondButton;
    public ProgressBar progressBar;
    public Drawable background;
    
    PayTypeSwitchHolder(PayTypeSwitchActivity activity)
    {
        this.activity = activity;  
    }

    
}
