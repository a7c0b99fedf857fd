/*
 * Confirm-button listener for a card action on the list entry at a fixed position: it closes the
 * dialog, shows the activity's progress dialog and runs CardSaveTask on a new thread.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

final class ManageCardConfirmListener implements DialogInterface.OnClickListener {
	 
	/** 主Activity类 */
	final ManageCardActivity activity;
	
	/** 所选项的位置 */
	private final int position;
	
	/**
	 * 构造ManageCardConfirmListener对象
	 * @param activity 主Activity对象
	 * @param position 所选项的位置
	 */
	ManageCardConfirmListener(ManageCardActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The progress dialog is shown before the thread starts, so it is already up while the
		// task runs.
		activity.showProgressDialog();
		new Thread(new CardSaveTask(this, position)).start();
	}
}
