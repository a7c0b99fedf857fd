/*
 * Dialog click handler whose onClick does nothing, so pressing the button leaves only the dialog's
 * own default behaviour. The stored activity is not used here.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

/**
 * 对话框按钮点击，不做处理
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final PayTypeSwitchActivity activity;

    NoOpDialogClickListener(PayTypeSwitchActivity payTypeSwitchActivity) {
        activity = payTypeSwitchActivity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {

    }
}
