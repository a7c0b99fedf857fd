/*
 * Handles the soft keyboard's editor action on the debit activity by hiding the keyboard and
 * showing a short toast whose text is looked up through the error-message key for
 * Configure.usePwdKeybroad.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;

final class PayDebitEditorListener implements TextView.OnEditorActionListener {
    final PayDebitActivity activity;

    PayDebitEditorListener(PayDebitActivity activity) {
        this.activity = activity;
    }

    // 调用系统键盘编辑按钮监听事件
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        InputMethodManager inputMgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is taken from debitPwdEdit, not from the view that fired the action.
        inputMgr.hideSoftInputFromWindow(activity.debitPwdEdit
                .getWindowToken(), 0);

        Toast
                .makeText(
                        activity,
                        ResourceUtil
                                .getString(ErrorMessages
                                        .getMessageKey(Configure.usePwdKeybroad),
                                        activity), Toast.LENGTH_SHORT).show();

        // Returning false leaves the action unconsumed, so the framework may still apply its
        // default handling.
        return false;
    }
}
