/*
 * Dialog button handler that logs the user out. Whichever button was pressed, it nulls the shared
 * login user, clears the activity's stored login state and finishes the activity.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

import cn.com.lordavo.plugin.unionpay.system.Configure;

final class QuickPayExitClickListener implements DialogInterface.OnClickListener {

    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    
    QuickPayExitClickListener(QuickPayInfoActivity activity)
    {
        this.activity = activity;  
    }
    
    public final void onClick(DialogInterface dialog, int which) {

        Configure.loginUserEntity = null;

        activity.clearLoginState();
        
        activity.finish();
    }

}
