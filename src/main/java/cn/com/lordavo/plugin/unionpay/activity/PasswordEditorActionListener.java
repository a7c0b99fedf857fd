/*
 * Editor-action callback for the password field. Any action from the soft keyboard hides the
 * keyboard and shows a short toast telling the user to use the password keyboard. The toast text
 * is looked up through ErrorMessages and ResourceUtil from Configure.usePwdKeybroad.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 密码输入框的编辑动作：隐藏软键盘并提示使用密码键盘
 *
 */
final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final PayTypeSwitchActivity activity;

    PasswordEditorActionListener(PayTypeSwitchActivity payTypeSwitchActivity) {
        activity = payTypeSwitchActivity;
    }

    @Override
    public final boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
        InputMethodManager inputMM = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMM.hideSoftInputFromWindow(activity.pwdEdit.getWindowToken(), 0);
        String hintMessage = ResourceUtil.getString(ErrorMessages.getMessageKey(Configure.usePwdKeybroad), activity);
        Toast.makeText(activity, hintMessage, Toast.LENGTH_SHORT).show();
        // Returning false leaves the action unconsumed, so the view's default handling for that
        // action still runs.
        return false;
    }
}
