/*
 * When the user-name field loses focus, its trimmed text is copied into the phone field if
 * InputValidator.isPhoneNumber accepts it. Gaining focus does nothing.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.View;

import cn.com.lordavo.plugin.unionpay.util.InputValidator;

final class UserNameFocusListener
  implements View.OnFocusChangeListener
{
  final ResetPwUserActivity activity;

  UserNameFocusListener(ResetPwUserActivity activity)
  {
    this.activity = activity;
  }

  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus)
    {
      String text = this.activity.userNameEdit.getText().toString().trim();
      if (InputValidator.isPhoneNumber(text))
        this.activity.phoneEdit.setText(text);
    }
  }
}
