/*
 * Closes a popup when a touch lands on any view other than its grid.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

final class GridTouchListener implements View.OnTouchListener {
    private final GridView gridView;
    private final PopupWindow popup;
    final PayCreditActivity activity;

    GridTouchListener(PayCreditActivity activity, GridView gridView, PopupWindow popup) {
        this.activity = activity;
        this.gridView = gridView;
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view != this.gridView) {
            this.popup.dismiss();
        }
        // Returning true consumes every touch this listener sees, including touches on the grid
        // itself, so no other touch handling runs for them.
        return true;
    }
}
