/*
 * Reacts to an editor action on the reset-password form by hiding the soft keyboard and showing a
 * short toast. The toast's text resource key comes from ErrorMessages for the current
 * Configure.usePwdKeybroad value.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class ResetPwEditorActionListener
  implements TextView.OnEditorActionListener
{
  final ResetPwInfoActivity activity;

  ResetPwEditorActionListener(ResetPwInfoActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.passwordEdit.getWindowToken(), 0);
    Toast.makeText(this.activity, ResourceUtil.getString(ErrorMessages.getMessageKey(Configure.usePwdKeybroad), this.activity), Toast.LENGTH_SHORT).show();
    // Returning false leaves the action unconsumed, so the view's default handling still runs.
    return false;
  }
}
