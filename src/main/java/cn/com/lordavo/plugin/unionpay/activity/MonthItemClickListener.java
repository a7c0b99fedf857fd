package cn.com.lordavo.plugin.unionpay.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class MonthItemClickListener implements AdapterView.OnItemClickListener {
	private final PopupWindow popup;
	private final String[] allMonth;

	MonthItemClickListener(AddCreditCardActivity paramAddCreditCardActivity, String[] paramArrayOfString,
			PopupWindow paramPopupWindow) {
		this.activity = paramAddCreditCardActivity;
		this.allMonth = paramArrayOfString;
		this.popup = paramPopupWindow;
	}

	final AddCreditCardActivity activity;

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// Takes the first two characters as the month, so each allMonth entry must start with a
		// two-digit month such as "07".
		this.activity.validityMonth = this.allMonth[paramInt].substring(0, 2);
		Button localButton = this.activity.validityMonthButton;
		// As with the year button, the label masks the pick with an ideographic space and "**".
		Object localObject = this.activity.getString(ResourceUtil.getStringId("creditpay_validitymonth_text",
				this.activity)) + "\u3000**";
		localButton.setText((String) localObject);
		this.popup.dismiss();
	}
}
