/*
 * Handles an editor action on the debit-card screen. It hides the soft keyboard tied to macEdit's
 * window and shows a short toast. The toast text's key comes from ErrorMessages.getMessageKey
 * applied to Configure.usePwdKeybroad. Returning false leaves the action unconsumed, so the
 * framework's default behaviour for it still runs.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class DebitCardEditorListener implements TextView.OnEditorActionListener {
    final AddDebitCardActivity activity;

    DebitCardEditorListener(AddDebitCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        ((InputMethodManager) this.activity.getSystemService("input_method"))
                .hideSoftInputFromWindow(this.activity.macEdit.getWindowToken(), 0);
        Toast.makeText(this.activity,
                ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.usePwdKeybroad), this.activity), Toast.LENGTH_SHORT)
                .show();
        return false;
    }
}
