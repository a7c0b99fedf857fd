package cn.com.lordavo.plugin.unionpay.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * Handles a tap on an entry in the expiry-month popup. It keeps the first two characters of the
 * tapped entry as validityMonth, so an entry beginning "03" stores "03". The button shows the
 * month label followed by an ideographic space and "**", not the chosen value. The popup is then
 * closed. Each entry must have at least two characters.
 */
final class MonthItemClickListener implements AdapterView.OnItemClickListener {
	private final PopupWindow popup;
	private final String[] allMonth;

	MonthItemClickListener(AddCreditCardActivity activity, String[] allMonth,
			PopupWindow popup) {
		this.activity = activity;
		this.allMonth = allMonth;
		this.popup = popup;
	}

	final AddCreditCardActivity activity;

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		this.activity.validityMonth = this.allMonth[position].substring(0, 2);
		this.activity.validityMonthButton.setText(this.activity.getString(ResourceUtil.getStringId(
				"creditpay_validitymonth_text", this.activity)) + "\u3000**");
		this.popup.dismiss();
	}
}
