/*
 * Item-click handler for the bound-card popup list. It makes the tapped card the shared current
 * card in Configure, refreshes the activity's card-number and card-info text from it, and closes
 * the popup.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;

final class QuickPayCardSelectListener implements AdapterView.OnItemClickListener {

    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    private final PopupWindow popupWin;
    QuickPayCardSelectListener(QuickPayInfoActivity activity,
            PopupWindow popupWin)
     { 
        this.activity = activity;
        this.popupWin = popupWin;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // position indexes straight into the shared card list, so the adapter must show that same
        // list in the same order.
        Configure.mCardInfoEntity = Configure.mCardListEntity.getCards().get(position);
        
        // Set text for textview.
        activity.cardNoText.setText(InputValidator.formatCardNo(Configure.mCardInfoEntity.getCardId()));
        Configure.mCardInfoEntity.getPanType();
        // The info text is the bank name, a space, the activity's card-type label, and then the
        // formatted pan type.
        activity.cardInfoText.setText(Configure.mCardInfoEntity.getPanBank() + " " + activity.getCardTypeText() + InputValidator.formatCardType(Configure.mCardInfoEntity.getPanType()));
        
        // Dismiss the bind card list window.
        popupWin.dismiss();
    }
}
