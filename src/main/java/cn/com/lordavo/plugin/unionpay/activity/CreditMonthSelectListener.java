/*
 * Handles a pick in the expiry-month popup by storing the month on the activity, relabelling the
 * month button and closing the popup.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class CreditMonthSelectListener
	implements android.widget.AdapterView.OnItemClickListener
{

	CreditMonthSelectListener(GuideAddCreditActivity activity, String as[], PopupWindow popupwindow)
	{
		this.activity = activity;
		months = as;
		popup = popupwindow;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Only the first two characters of the picked entry are kept, so an entry starting "05"
		// stores "05". The button shows "**" after an ideographic space instead of the month.
		activity.validityMonth = months[i].substring(0, 2);
		activity.validityMonthButton.setText((new StringBuilder(String.valueOf(activity.getString(ResourceUtil.getStringId("creditpay_validitymonth_text", activity))))).append("\u3000**").toString());
		popup.dismiss();
	}

	final GuideAddCreditActivity activity;
	private final String months[];
	private final PopupWindow popup;
}
