/*
 * Editor-action listener for the password field. Any action hides the soft keyboard and shows a
 * short toast whose text depends on Configure.usePwdKeybroad.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class PwdKeyboardHintListener implements TextView.OnEditorActionListener {
    final PayCreditActivity activity;

    PwdKeyboardHintListener(PayCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        InputMethodManager inputMgr = (InputMethodManager) this.activity.getSystemService("input_method");
        inputMgr.hideSoftInputFromWindow(this.activity.pwdInput.getWindowToken(), 0);
        // ErrorMessages maps the flag to a message key, and ResourceUtil maps that key to a string
        // resource id for the toast.
        Toast.makeText(this.activity, ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.usePwdKeybroad), this.activity), Toast.LENGTH_SHORT).show();
        // Returning false lets the system's default handling of the editor action still run.
        return false;
    }
}
