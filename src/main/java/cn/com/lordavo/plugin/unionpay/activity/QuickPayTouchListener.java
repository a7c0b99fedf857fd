/*
 * Touch listener that dismisses the popup when the touched view is anything other than the menu
 * view.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

final class QuickPayTouchListener implements View.OnTouchListener {

    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    private final RelativeLayout menuView;
    private final PopupWindow popupWin;

    QuickPayTouchListener(QuickPayInfoActivity activity,
            RelativeLayout menuView,
            PopupWindow popupWin)
     {
        this.activity = activity;
        this.menuView = menuView;
        this.popupWin = popupWin;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        
        // Views are compared by reference, so touches delivered for menuView itself leave the
        // popup open.
        if (v != menuView) {
            
            popupWin.dismiss();
        }
        
        // True is returned for every event, so each touch is consumed whether or not the popup
        // closed.
        return true;
    }

}
