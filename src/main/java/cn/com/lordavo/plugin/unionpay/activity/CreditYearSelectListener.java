/*
 * Handles a pick in the expiry-year popup. Each list item is a map whose "YEAR" entry is read and
 * stored on the activity as a two-digit year. The year button is then relabelled with a masked
 * value and the popup closed.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;
import java.util.Map;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class CreditYearSelectListener
	implements android.widget.AdapterView.OnItemClickListener
{

	CreditYearSelectListener(GuideAddCreditActivity activity, List list, PopupWindow popupwindow)
	{
		this.activity = activity;
		items = list;
		popup = popupwindow;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Positions above 9 are ignored, and the popup stays open for them.
		if (i <= 9)
		{
			Map map = (Map)items.get(i);
			// Characters 2 and 3 of a four-digit year are kept, so "2031" becomes "31".
			activity.validityYear = ((String)map.get("YEAR")).substring(2, 4);
			activity.validityYearButton.setText((new StringBuilder(String.valueOf(activity.getResources().getString(ResourceUtil.getStringId("creditpay_validityyear_text", activity))))).append("\u3000**").toString());
			popup.dismiss();
		}
	}

	final GuideAddCreditActivity activity;
	private final List items;
	private final PopupWindow popup;
}
