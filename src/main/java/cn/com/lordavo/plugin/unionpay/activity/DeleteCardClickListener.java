/*
 * Confirm button of the delete-card dialog. It closes the dialog, shows the activity's progress
 * indicator, then starts DeleteCardTask for the card at the stored list index.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

final class DeleteCardClickListener implements DialogInterface.OnClickListener {
    final ManageCardActivity activity;
    private final int index;

    DeleteCardClickListener(ManageCardActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.showProgress();
        // The request runs on a new thread; its outcome returns through the activity's handler.
        new Thread(new DeleteCardTask(this, this.index)).start();
    }
}
