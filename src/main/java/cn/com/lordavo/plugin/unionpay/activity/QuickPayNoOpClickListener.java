/*
 * Dialog button listener whose click does nothing, so pressing the button only triggers the
 * dialog's own dismissal.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

final class QuickPayNoOpClickListener implements DialogInterface.OnClickListener {

    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    
    QuickPayNoOpClickListener(QuickPayInfoActivity activity)
    {
        this.activity = activity;  
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        // No-op.
    }

}
