/*
 * Dialog button listener for the card management screen. A click only dismisses the dialog and
 * leaves the activity's state untouched.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final ManageCardActivity activity;

    CloseDialogListener(ManageCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
