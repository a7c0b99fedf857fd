/*
 * Key listener for the bound-card popup that closes it when the back key is pressed.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class QuickPayBackKeyListener implements View.OnKeyListener {

    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    private final PopupWindow popupWin;
    QuickPayBackKeyListener(QuickPayInfoActivity activity,
            PopupWindow popupWin)
     {
        this.activity = activity;
        this.popupWin = popupWin;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        
        // A repeat count of zero limits this to the initial press, so auto-repeat events while the
        // key is held are ignored.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            // Dismiss the bind card list window.
            popupWin.dismiss();
        }
        
        // True is returned for every key, back or not, so each key event is consumed here.
        return true;
    }

}
