/*
 * Dialog button handler that dismisses the dialog, then finishes the static
 * ResetPwUserActivity.instance and the activity held by the parent ResetPwHandler.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

final class ResetPwExitClickListener
  implements DialogInterface.OnClickListener
{
  final ResetPwHandler parent;

  ResetPwExitClickListener(ResetPwHandler parent)
  {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    ResetPwUserActivity.instance.finish();
    this.parent.activity.finish();
  }
}
