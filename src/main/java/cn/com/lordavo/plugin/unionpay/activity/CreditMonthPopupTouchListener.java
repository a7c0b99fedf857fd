/*
 * Touch listener for the expiry-month popup: a touch on any view other than the month grid
 * dismisses the popup. It always returns true, so every touch it receives is consumed and goes no
 * further.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

final class CreditMonthPopupTouchListener
	implements android.view.View.OnTouchListener
{

	CreditMonthPopupTouchListener(GuideAddCreditActivity activity, GridView gridview, PopupWindow popupwindow)
	{
		this.activity = activity;
		grid = gridview;
		popup = popupwindow;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		if (view != grid)
			popup.dismiss();
		return true;
	}

	final GuideAddCreditActivity activity;
	private final GridView grid;
	private final PopupWindow popup;
}
