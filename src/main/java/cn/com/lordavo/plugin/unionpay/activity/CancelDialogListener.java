/*
 * Dialog button listener for the card management screen. A click only dismisses the dialog it
 * belongs to and starts no other work.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ManageCardActivity activity;

    CancelDialogListener(ManageCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
