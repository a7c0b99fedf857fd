package cn.com.lordavo.plugin.unionpay.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;
import java.util.Map;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * Handles a tap on the expiry-year popup. Only positions 0 to 9 are acted on; a later tap is
 * ignored and the popup stays open. The entry's "YEAR" string gives characters 2 and 3 as
 * validityYear, so "2027" stores "27". The button shows a masked "**" label, and the popup closes.
 */
final class YearItemClickListener implements AdapterView.OnItemClickListener {
	private final List list;

	private final PopupWindow popup;

	final AddCreditCardActivity activity;

	YearItemClickListener(AddCreditCardActivity addCreditCardActivity, List list, PopupWindow popup) {
		this.activity = addCreditCardActivity;
		this.list = list;
		this.popup = popup;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
		if (i <= 9) {
			this.activity.validityYear = ((String) ((Map<String, ?>) this.list.get(i)).get("YEAR"))
					.substring(2, 4);
			this.activity.validityYearButton.setText(this.activity.getResources()
					.getString(ResourceUtil.getStringId("creditpay_validityyear_text", this.activity)) + "\u3000**");
			this.popup.dismiss();
		}
	}
}
