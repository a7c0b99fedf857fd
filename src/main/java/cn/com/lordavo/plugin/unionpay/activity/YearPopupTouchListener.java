/*
 * Handles touches on the year popup's views. A touch on any view other than the year grid closes
 * the popup. Returning true reports every touch as consumed, including touches on the grid itself.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

final class YearPopupTouchListener implements View.OnTouchListener {
	private final GridView gridView;

	private final PopupWindow popup;

	final AddCreditCardActivity activity;

	YearPopupTouchListener(AddCreditCardActivity addCreditCardActivity, GridView gridView, PopupWindow popup) {
		this.activity = addCreditCardActivity;
		this.gridView = gridView;
		this.popup = popup;
	}


    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (view != this.gridView) {
			this.popup.dismiss();
		}
		return true;
	}
}
