/*
 * Item listener for the expiry-month popup. It records the chosen month on the activity, shows a
 * masked month label and closes the popup.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class MonthPickListener implements AdapterView.OnItemClickListener {
    private final String[] months;
    private final PopupWindow popup;
    final PayCreditActivity activity;

    MonthPickListener(PayCreditActivity activity, String[] months, PopupWindow popup) {
        this.activity = activity;
        this.months = months;
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first two characters of the entry are kept, so each entry must be at least two
        // characters long; an entry starting "05" stores "05".
        this.activity.validityMonth = this.months[position].substring(0, 2);
        // The label shows the resource text, a full-width space and "**", never the chosen month
        // itself.
        this.activity.monthText.setText(this.activity.getResources().getString(ResourceUtil.getStringId("creditpay_validitymonth_text", this.activity)) + "　**");
        this.popup.dismiss();
    }
}
