/*
 * Item listener for the expiry-year popup. It stores two characters of the chosen YEAR entry on
 * the activity, shows a masked year label and closes the popup.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;
import java.util.Map;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class YearPickListener implements AdapterView.OnItemClickListener {
    private final List list;
    private final PopupWindow popup;
    final PayCreditActivity activity;

    YearPickListener(PayCreditActivity activity, List list, PopupWindow popup) {
        this.activity = activity;
        this.list = list;
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first ten positions are accepted; a pick at position 10 or later changes
        // nothing and leaves the popup open.
        if (position < 10) {
            Map yearMap = (Map) this.list.get(position);
            // Characters 2 and 3 are kept, so an entry of 4321 stores 21, the two-digit year that
            // PayOrderSubmitTask appends to the month.
            this.activity.validityYear = ((String) yearMap.get("YEAR")).substring(2, 4);
            this.activity.yearText.setText(this.activity.getResources().getString(ResourceUtil.getStringId("creditpay_validityyear_text", this.activity)) + "　**");
            this.popup.dismiss();
        }
    }
}
