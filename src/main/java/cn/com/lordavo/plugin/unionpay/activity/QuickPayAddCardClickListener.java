/*
 * Click handler for the add-card entry in the bound-card popup. It opens the add-card screen
 * unless the shared card list already holds ten or more cards, in which case it shows the
 * maximum-number message instead.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class QuickPayAddCardClickListener implements View.OnClickListener {

    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    private final PopupWindow popupWin;
    
    QuickPayAddCardClickListener(QuickPayInfoActivity activity,
            PopupWindow popupWin)
     {
        this.activity = activity;
        this.popupWin = popupWin;
    }
    
    public final void onClick(View v) {
        
        // Reads the static Configure.mCardListEntity, so the card list must be loaded and non-null
        // first; with 9 cards the screen opens, with 10 the limit message shows.
        if(Configure.mCardListEntity.getCards().size() < 10){
            // Open activity for add card.
            Intent intent = new Intent(activity, AddCardInfoActivity.class);
            activity.startActivity(intent);
        } else {
            DialogUtil.showMessage(ResourceUtil.getString(
                    "managecard_maxnumber_text", activity), activity);
        }
        
        // The popup is closed in both branches.
        popupWin.dismiss();
    }

}
